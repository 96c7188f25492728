/*
 * Shows the page named by the url extra in a WebView. initView turns on JavaScript and DOM
 * storage, keeps navigation inside the WebView and copies each received page title into the
 * header. fetchData then loads the url, and back steps through the page history before closing the
 * screen.
 */
package com.evsatro.runfast.ui.webPage

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.AgreementActivityBinding

/**
 * Shows the web page of extra "url"; the title bar takes the page title, back goes back in the
 * page history first.
 */
class WebPageActivity : BaseActivityNoP<AgreementActivityBinding>() {
    override fun getViewBinding() = AgreementActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        // A plain WebViewClient makes followed links load in this WebView instead of being handed
        // to another app.
        binding.webview.webViewClient = WebViewClient()
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                binding.rlHead.tvTitle.text = title
            }
        }
    }

    override fun initVariables() {}

    override fun fetchData() {
        binding.webview.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (binding.webview.canGoBack()) binding.webview.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        binding.webview.destroy()
        super.onDestroy()
    }
}
