/*
 * Shows an agreement page in a WebView, either from HTML passed in the launching intent or by
 * fetching it from the server. initView first configures the WebView and attaches the two client
 * classes, then reads the intent extras "type", "id", "title" and "agreement". When "agreement" is
 * present it is rendered at once. Otherwise a progress dialog is shown, and the request's
 * disposable is added to composite so its lifetime follows the activity. MyWebViewClient keeps
 * link clicks inside the same WebView.
 */
package com.evsatro.runfast.ui.agreement

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.AgreementActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 协议详情页面
 */
class AgreementActivity : BaseActivityNoP<AgreementActivityBinding>() {
    override fun getViewBinding(): AgreementActivityBinding {
        return AgreementActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Settings are applied before any content is loaded. Zoom gestures work while the zoom
        // buttons stay hidden, and LOAD_NO_CACHE sends every load to the network instead of the
        // cache.
        binding!!.webview.settings.run {
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            setBuiltInZoomControls(true)
            setDisplayZoomControls(false)
            allowFileAccess = true
            allowContentAccess = true
            loadsImagesAutomatically = true
            blockNetworkImage = false
            blockNetworkLoads = false
            databaseEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            saveFormData = true
            userAgentString = null // 使用默认 User Agent
            setNeedInitialFocus(true)
            cacheMode = WebSettings.LOAD_NO_CACHE // 禁用缓存
            setSupportMultipleWindows(false)
        }
        binding!!.webview.webChromeClient = MyWebChromeClient()
        binding!!.webview.webViewClient = MyWebViewClient()


        val webview: WebView = binding!!.webview
        // The type extra feeds both the request's type and agreement_type, falling back to "2" and
        // "" respectively when the extra is missing; id is sent as "" when absent.
        val type = intent.getStringExtra("type")
        val id = intent.getStringExtra("id")
        binding?.rlHead?.tvTitle?.text = intent.getStringExtra("title")

        val agreement = intent.getStringExtra("agreement")
        if (agreement != null) {
            // Passed-in HTML gets a viewport head prepended so it renders at device width and
            // cannot be pinch-scaled, then loads as a data string with a null base URL.
            val viewportHead = "<head>\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">\n" +
                    "</head>"
            webview.loadDataWithBaseURL(null, viewportHead + agreement, "text/html", "utf-8", null)
        } else {
            showProgressDialog()
            // Types "1" and "10" are requested with an empty team_id. Any other type sends the
            // current merchant's team id, or "" when there is no merchant or team.
            val typesWithoutTeam = arrayListOf("1", "10")
            val disposable = RetrofitWrap.api.getOneAgreement(
                type = type ?: "2",
                agreement_type = type ?: "",
                team_id = if (typesWithoutTeam.contains(type ?: "")) "" else GlobalVariables.merchant?.team?.team_id ?: "",
                id = id ?: ""
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<String>() {
                    override fun onFail(error: NetErrorException) {
                        dismissProgressDialog()


                        // The page HTML is rendered from the body carried by the failure, while
                        // onSuccess leaves the view untouched. A failure without a response body
                        // only closes the progress dialog.
                        error.response?.let { body ->
                            var response = body
                            // For type "9", the text from the first <h2 class="center"> up to, but
                            // not including, the first "</h2>" is removed. For example, an open
                            // tag at 10 and a close at 40 remove characters 10 to 39 and leave
                            // "</h2>". If either marker is missing, indexOf gives -1, substring
                            // throws, and the body is shown unchanged.
                            if (type ?: "" == "9") {
                                try {
                                    val heading = response.substring(
                                        response.indexOf("<h2 class=\"center\">"),
                                        response.indexOf("</h2>")
                                    )
                                    response = response.replace(heading, "")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            webview.loadDataWithBaseURL(null, response, "text/html", "utf-8", null)
                        }
                    }

                    override fun onSuccess(res: String) {

                    }
                })
            composite.add(disposable)
        }


    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Every navigation is loaded into this same WebView, and returning true stops the system
         * from handling the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

        }
    }

    /**
     * Nested rather than inner because it needs no activity reference; it only defers JavaScript
     * alerts to the default handling.
     */
    class MyWebChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            return super.onJsAlert(view, url, message, result)
        }
    }

    override fun initVariables() {

    }

    override fun fetchData() {

    }
}
