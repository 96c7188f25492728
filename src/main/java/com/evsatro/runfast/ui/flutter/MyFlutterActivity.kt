/*
 * Hosts an embedded Flutter screen and acts as the native side of two MethodChannels.
 * "channel_polymerize_app_module" answers one startup query with session, device and intent data.
 * "channel_polymerize_app" turns Dart calls into native work: image uploads, QR scans, address and
 * coupon pickers, dialogs, page navigation and loading payment URLs in an off-screen WebView.
 * Results come back to Dart through invokeMethod on `channel`, either straight from upload
 * callbacks or from onActivityResult keyed by request code. A shared loading dialog, a pay flag
 * read in onResume and an EventBus subscription tie those flows to the activity lifecycle.
 */
package com.evsatro.runfast.ui.flutter

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.activity.viewModels

import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.king.zxing.CameraScan
import com.king.zxing.CaptureActivity
import com.evsatro.runfast.R
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.image.imageUploader.IImageUploader
import com.evsatro.runfast.image.imageUploader.ImageUploader
import com.evsatro.runfast.model.Address
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.pop.PermissionNotifyPop
import com.evsatro.runfast.pop.PermissionNotifyType
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.aggregationAccount.AggregationAccountActivity
import com.evsatro.runfast.ui.agreement.AgreementActivity
import com.evsatro.runfast.ui.coupon.CouponActivity
import com.evsatro.runfast.ui.dialog.OrderLogDialog
import com.evsatro.runfast.ui.dialog.SelectTimeDialog
import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.freezing.FreezingActivity
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.ui.merchantReserves.ReservesDetailActivity
import com.evsatro.runfast.ui.merchantReserves.ReservesRechargeActivity
import com.evsatro.runfast.ui.notice.NoticeActivity
import com.evsatro.runfast.ui.orderCount.CountDetailActivity
import com.evsatro.runfast.ui.orderCount.CountRechargeActivity
import com.evsatro.runfast.ui.orderDetail.OrderDetailActivity
import com.evsatro.runfast.ui.orderMap.OrderMapActivity
import com.evsatro.runfast.ui.partner.PartnerWebActivity
import com.evsatro.runfast.ui.paymentOffline.PaymentOfflineActivity
import com.evsatro.runfast.ui.paymentOffline.PaymentOfflineRecordActivity
import com.evsatro.runfast.ui.performance.PerformanceActivity
import com.evsatro.runfast.ui.personalInfo.PersonalInfoActivity
import com.evsatro.runfast.ui.searchAddress.InputSearchAddressActivity
import com.evsatro.runfast.ui.searchAddress.MapSearchAddressActivity
import com.evsatro.runfast.ui.searchOrder.SearchOrderActivity
import com.evsatro.runfast.ui.sendOrder.CommonAddressActivity
import com.evsatro.runfast.ui.sendOrder.SelectCouponActivity
import com.evsatro.runfast.ui.setting.LogoutActivity
import com.evsatro.runfast.ui.setting.SettingActivity
import com.evsatro.runfast.ui.webPage.WebPageActivity
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.LogUtil
import com.evsatro.runfast.utils.ToastUtils
import com.evsatro.runfast.views.LoadingDialog

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * Every native feature reached from Dart goes through the handlers installed in
 * configureFlutterEngine, so that method has to run before any path that calls `channel`.
 */
class MyFlutterActivity : FlutterFragmentActivity() {
    /**
     * Outgoing channel for results sent back to Dart; lateinit, so upload callbacks,
     * onActivityResult, onResume and the EventBus handler all depend on configureFlutterEngine
     * having assigned it first.
     */
    lateinit var channel: MethodChannel
    /**
     * Only answers "get_init_module"; any other method name on it falls through the when without
     * replying to the result.
     */
    private var moduleChannel: MethodChannel? = null
    /**
     * Built on the first "upload_img" call and reused afterwards, so its listeners are wired only
     * once.
     */
    private var uploadImageDialog: BottomSheetDialog? = null
    private val imageUploader = ImageUploader()
    private lateinit var webView: WebView
    /**
     * Shared by image uploads, delivery-fee loading and the view model's loading flag; created
     * lazily and reused, so overlapping flows show and hide the same instance.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Request code for the scanner activity; onActivityResult matches on it to forward the scan
     * text to Dart.
     */
    val SCAN_QR_CODE = 1002

    /**
     * Bound to the main looper so the delayed "pay_back" call runs on the UI thread; its pending
     * callbacks are cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Its loadingLiveData drives the shared progress dialog through the observer set up in
     * onCreate.
     */
    private val mainActivityViewModel: MainActivityViewModel by viewModels()

    /**
     * Shared callback for the bottom-sheet upload paths; each successful upload sends its single
     * url to Dart as "upload_img_back", while onStart and onFinish bracket the work with the
     * progress dialog.
     */
    private val iImageUploader = object : IImageUploader {
        override fun onStart() {
            showProgressDialog()
        }

        override fun onSuccess(url: String?) {
            channel.invokeMethod("upload_img_back", url)
        }

        override fun onFail(error: String?) {
            ToastUtils.toast(error!!)
        }

        override fun onFinish() {
            dismissProgressDialog()
        }
    }

    /**
     * Creates the dialog on first use with outside touches ignored, then shows the same instance
     * on every later call.
     */
    private fun showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog =
                LoadingDialog(this, R.style.loading_dialog).apply {
                    setCanceledOnTouchOutside(false)
                }
        }
        loadingDialog?.show()
    }

    /**
     * Exceptions from dismiss are dropped so callers such as onDestroy and network finish
     * callbacks continue even when the dialog cannot be dismissed cleanly.
     */
    private fun dismissProgressDialog() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Set by the "pay" call and consumed once in onResume, which is how returning from an external
     * payment app is detected.
     */
    private var goToPay = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; registration makes refreshMerchantInfo receive
        // posted MessageEvents.
        EventBus.getDefault().register(this)
        // The "pay" branch later calls webView.loadUrl, so it relies on this setup having
        // succeeded; failures here are only printed.
        try {
            initWebView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Observing with the activity as owner means updates stop when the activity is destroyed;
        // true shows the shared dialog, false hides it.
        mainActivityViewModel.loadingLiveData.observe(this) { show ->
            if (show) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Returns the proxy for the "get_init_module" reply, or an empty string when none is found.
     */
    private fun getProxySettings(): String {
        var proxy = ""

        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")

        // JVM system properties win outright: host h with port 8080 returns "h:8080" without
        // consulting the ProxySelector.
        if (host != null && port != null) {
            return "$host:$port"
        }

        try {
            // Only the first proxy of each selection is checked, and DIRECT entries are ignored,
            // so a direct-only setup leaves the result empty.
            val proxies = ProxySelector.getDefault()
            if (proxies != null) {
                // 尝试获取 HTTPS 代理
                val httpsProxies = proxies.select(URI.create("https://proxy-check.example"))
                if (!(httpsProxies.isNullOrEmpty())) {
                    val httpsProxy = httpsProxies[0]
                    if (httpsProxy.type() != Proxy.Type.DIRECT) {
                        proxy = httpsProxy.address().toString()
                    }
                }

                // 尝试获取 HTTP 代理
                val httpProxies = proxies.select(URI.create("http://proxy-check.example"))
                // Checked after the HTTPS lookup, so a non-direct HTTP proxy overwrites the HTTPS
                // one; the value is the socket address's own text form, which can differ from the
                // host:port form used above.
                if (!(httpProxies.isNullOrEmpty())) {
                    val httpProxy = httpProxies[0]
                    if (httpProxy.type() != Proxy.Type.DIRECT) {
                        proxy = httpProxy.address().toString()
                    }
                }
            }
        } catch (e: Exception) {
        }

        return proxy
    }


    /**
     * Called by the Flutter embedding once the engine exists; both channels share its binary
     * messenger and their handlers run on the main thread.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        channel =
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "channel_polymerize_app"
            )

        // Dart asks this channel for its start-up configuration before building the requested
        // module.
        moduleChannel =
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "channel_polymerize_app_module"
            ).apply {
                setMethodCallHandler { call, result ->
                    when (call.method) {
                        "get_init_module" -> {
                            val args = mutableMapOf<String, Any>()
                            // A missing index extra defaults to 0.
                            val intoChannelManageIndex =
                                intent.getIntExtra("intoChannelManageIndex", 0)
                            val intoChannelManageType =
                                intent.getStringExtra("intoChannelManageType")
                            val module = intent.getStringExtra("module")
                            args.apply {
                                put("intoChannelManageIndex", intoChannelManageIndex)
                                // The string templates turn a missing extra into the text "null"
                                // rather than leaving the key out, whereas imgUrl below falls back
                                // to an empty string.
                                put("intoChannelManageType", "$intoChannelManageType")
                                put("module", "$module")
                                // Dart receives the token ready for an Authorization header,
                                // already prefixed with "Bearer ".
                                put("token", "Bearer ${GlobalVariables.token}")
                                put("device", "Android")
                                put("version", GlobalVariables.versionName)
                                put("oem", GlobalVariables.OEM)
                                // Worked out on every request, so a proxy set up after launch is
                                // reported the next time the module asks.
                                put("proxy", getProxySettings())
                                put("isDebug", "0")
                                put("appName", resources.getString(R.string.app_name))
                                put("baseUrl", getString(R.string.base_url))
                                put("imgUrl", intent.getStringExtra("imgUrl") ?: "")
                                put("storeId", GlobalVariables.storeId)
                                // Sent as the packed colour integer from resources, not as a hex
                                // string.
                                put("colorPrimary", resources.getColor(R.color.main))
                                put("alias", SharedPreferenceUtil.getString("CanaryKeloopApp"))
                            }
                            result.success(args)
                        }
                    }
                }
            }

        // Each branch reads call.arguments with an unchecked cast to the type it expects; no
        // branch calls result.success or result.notImplemented, so Dart callers should not wait on
        // a reply.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "turn_on_camera" -> {
                    // Unlike the album branch, each successful camera upload goes back to Dart at
                    // once as a single url.
                    imageUploader.uploadImageFromCamera(
                        this,
                        object : IImageUploader {
                            override fun onStart() {
                                showProgressDialog()
                            }

                            override fun onSuccess(url: String?) {
                                channel.invokeMethod("upload_img_back", url)
                            }

                            override fun onFail(error: String?) {
                                ToastUtils.toast(error!!)
                            }

                            override fun onFinish() {
                                dismissProgressDialog()
                            }
                        }
                    )
                }

                "select_album_image" -> {
                    // Dart sends the album limit as a string, so "9" allows up to nine images; a
                    // non-numeric value throws here.
                    val maxNums = (call.arguments as String).toInt()
                    val imgList = mutableListOf<String>()
                    imageUploader.uploadImageFromAlbum(
                        this,
                        maxNums,
                        object : IImageUploader {
                            override fun onStart() {
                                showProgressDialog()
                            }

                            // URLs are collected rather than sent one by one; failed or null
                            // uploads just leave gaps, and onFinish sends whatever was gathered,
                            // possibly an empty list.
                            override fun onSuccess(url: String?) {
                                url?.let { imgList.add(it) }
                            }

                            override fun onFail(error: String?) {
                                ToastUtils.toast(error!!)
                            }

                            override fun onFinish() {
                                dismissProgressDialog()
                                // hand all uploaded images back at once
                                channel.invokeMethod("upload_img_back", imgList)
                            }
                        }
                    )
                }

                "jump_scan_qr_code" -> {
                    // The notice pop-up is shown before the system request; a denied or
                    // permanently denied camera permission ends the flow silently, with no reply
                    // to Dart.
                    PermissionNotifyPop.show(this, PermissionNotifyType.CAMERA)
                    constructPermissionsRequest(
                        Manifest.permission.CAMERA,
                        onPermissionDenied = {

                        },
                        onNeverAskAgain = {

                        },
                        requiresPermission = {
                            startActivityForResult(
                                Intent(this, CaptureActivity::class.java),
                                SCAN_QR_CODE
                            )
                        }
                    ).launch()
                }

                "select_common_address" -> {
                    // The result is read in onActivityResult under 1000002 and sent to Dart as
                    // "invoke_select_common_address".
                    val intent = Intent(this, CommonAddressActivity::class.java)
                    startActivityForResult(intent, 1000002)
                }

                "logout" -> {
                    // Negative only closes the dialog; positive hands off to CommonUtils.reLogin,
                    // the same call "re_login" makes without asking.
                    SimpleDialog.Builder().apply {
                        setTitle("提示")
                        setMessage("是否确认退出登录？")
                        setNegativeButton("取消") { dialog ->
                            dialog?.dismiss()
                        }
                        setPositiveButton("确认") {
                            CommonUtils.reLogin()
                        }
                    }.show(this)
                }

                "re_login" -> CommonUtils.reLogin()

                "photo_customer_info_more" -> {
                    val list = arrayListOf<Address>()
                    val arrs = call.arguments as List<Map<String, String>>
                    arrs.forEach { item ->
                        val address = Address()
                        address.name = item["name"]
                        address.address = item["address"]
                        // Locations arrive as "longitude,latitude", so "120.1,30.2" becomes
                        // LatLng(30.2, 120.1); a missing location throws on the !! and a value
                        // with fewer than two parts throws on position[1].
                        val position = item["location"]!!.split(",")
                        val latLng = LatLng(position[1].toDouble(), position[0].toDouble())
                        address.latLng = latLng
                        list.add(address)
                    }

                    val intent = Intent(this, InputSearchAddressActivity::class.java)
                        .putParcelableArrayListExtra("addressList", list)
                        .putExtra("from", "3")
                    startActivityForResult(intent, 10000001)
                }

                "parse_customer_info_more" -> {
                    val list = arrayListOf<Address>()
                    val arrs = call.arguments as List<Map<String, String>>
                    arrs.forEach { item ->
                        val address = Address()
                        address.name = item["name"]
                        address.address = item["address"]
                        val position = item["location"]!!.split(",")
                        val latLng = LatLng(position[1].toDouble(), position[0].toDouble())
                        address.latLng = latLng
                        list.add(address)
                    }

                    val intent = Intent(this, InputSearchAddressActivity::class.java)
                        .putParcelableArrayListExtra("addressList", list)
                        .putExtra("from", "1")
                    startActivityForResult(intent, 10000001)
                }

                "upload_img" -> {
                    uploadImage()
                }

                "making_call" -> {
                    val phone = call.arguments as String
                    CommonUtils.call(this, phone)
                }

                "dismiss_methon" -> {
                    finish()
                }

                "pay" -> {
                    // Marks a pending payment so onResume can notify Dart, then loads the URL in
                    // the off-screen WebView, whose client sends app-scheme links on to external
                    // apps; a missing url loads an empty string.
                    val params = call.arguments as Map<String, String>
                    LogUtil.d("H5_PAY", params["url"])
                    goToPay = true
                    webView.loadUrl(params["url"] ?: "")
                }

                "push_native_page" -> {
                    val intent = Intent()
                    // Maps the Dart page key to a native screen; only "rechargeAgreement" adds
                    // extras, and a key outside this list leaves the intent without a target
                    // before startActivity.
                    when (call.arguments as String) {
                        "merchantInfo" -> {
                            intent.setClass(this, PersonalInfoActivity::class.java)
                        }

                        "paymentOffline" -> {
                            intent.setClass(this, PaymentOfflineActivity::class.java)
                        }

                        "paymentOfflineRecord" -> {
                            intent.setClass(this, PaymentOfflineRecordActivity::class.java)
                        }

                        "coupon" -> {
                            intent.setClass(this, CouponActivity::class.java)
                        }

                        "accountDetail" -> {
                            intent.setClass(this, AggregationAccountActivity::class.java)
                        }

                        "statistics" -> {
                            intent.setClass(this, PerformanceActivity::class.java)
                        }

                        "notice" -> {
                            intent.setClass(this, NoticeActivity::class.java)
                        }

                        "promotion" -> {
                            intent.setClass(
                                this,
                                PartnerWebActivity::class.java
                            )
                        }

                        "setting" -> {
                            intent.setClass(
                                this, SettingActivity::class.java
                            )
                        }

                        "orderCountDetail" -> {
                            intent.setClass(this, CountDetailActivity::class.java)
                        }

                        "rechargeOrderCount" -> {
                            intent.setClass(this, CountRechargeActivity::class.java)
                        }

                        "reverseDetail" -> {
                            intent.setClass(this, ReservesDetailActivity::class.java)
                        }

                        "rechargeReverse" -> {
                            intent.setClass(this, ReservesRechargeActivity::class.java)
                        }

                        "rechargeAgreement" -> {
                            intent.setClass(this, AgreementActivity::class.java)
                            intent.putExtra("type", "9")
                            intent.putExtra("title", "充值协议")
                        }
                    }
                    startActivity(intent)
                }

                "jump_order_detail" -> {
                    val orderId = call.arguments as String
                    val intent = Intent(this, OrderDetailActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    startActivity(intent)
                }

                "web_url" -> {
                    Log.i("WJWJ", "configureFlutterEngine:" + (call.arguments as String) + " ")
                    if ((call.arguments as String).startsWith("weixin://")){
                        startActivity(Intent(Intent.ACTION_VIEW ,Uri.parse(call.arguments as String)))
                    }else{
                        val intent = Intent(this, WebPageActivity::class.java)
                        startActivity(intent.putExtra("url", call.arguments as String))
                    }
                }

                "jump_order_process" -> {
                    val params = call.arguments as Map<String, String>
                    val dialog = OrderLogDialog()
                    val orderId = params["orderId"]
                    val status = params["status"]
                    val courier_tel = params["courierTel"]
                    // Missing order id, courier phone or status are passed as empty strings, and
                    // the last argument is left null.
                    dialog.show(supportFragmentManager, orderId ?: "", courier_tel ?: "", status ?: "", null)
                }

                "jump_search_order" -> {
                    startActivity(Intent(this, SearchOrderActivity::class.java))
                }

                "jump_account_freeze" -> {
                    val map = call.arguments as Map<String, String>
                    val intent = Intent(this, FreezingActivity::class.java)
                    intent.putExtra("team_id", map["team_id"])
                    intent.putExtra("team_tel", map["team_tel"])
                    intent.putExtra("relate_id", map["relate_id"])
                    intent.putExtra("freeze_status", map["freeze_status"])
                    intent.putExtra("freeze_reason", map["freeze_reason"])
                    intent.putExtra("freeze_time", map["freeze_time"])
                    startActivity(intent)
                }

                "jump_account_delete" -> {
                    val intent = Intent(this, LogoutActivity::class.java)
                    val team_tel = call.arguments as String
                    intent.putExtra("team_tel", team_tel)
                    startActivity(intent)
                }

                "manual_create_order" -> {
                    val orderId = call.arguments as String
                    sendDelivery(orderId)
                }

                "order_again_delivery" -> {
                    // The arguments may be null, which gives an empty order id and a pre-time of
                    // "0".
                    val arguments = call.arguments as Map<String, String>?
                    val orderId = arguments?.get("order_id") ?: ""
                    val pre_times = arguments?.get("pre_time") ?: "0"
                    // Same fee lookup as "manual_create_order", but select_self is false, which
                    // goes into the dialog's bundle.
                    sendDelivery(orderId, pre_times, false)
                }

                "select_address" -> {
                    val arguments = call.arguments as Map<String, String>
                    val fromType = arguments["type"]
                    val name = arguments["name"]
                    val location = arguments["tag"]
                    val intent =
                        Intent(this, MapSearchAddressActivity::class.java).putExtra("from", fromType)
                    // A preselected address is only passed when both name and location are
                    // present; "tag" carries the "longitude,latitude" pair, parsed as in the
                    // customer-info branches.
                    if (!TextUtils.isEmpty(name)) {
                        if (!TextUtils.isEmpty(location)) {
                            val address = Address()
                            address.name = name
                            val position = location!!.split(",")
                            val latLng = LatLng(position[1].toDouble(), position[0].toDouble())
                            address.latLng = latLng
                            intent.putExtra("addressSelect", address)
                        }
                    }
                    startActivityForResult(intent, 10000001)
                }

                "users_position" -> {
                    val orderId = call.arguments as String
                    val intent = Intent(this, OrderMapActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    startActivity(intent)
                }

                "select_coupon" -> {
                    val arguments = call.arguments as Map<String, String>
                    val intent =
                        Intent(this, SelectCouponActivity::class.java).putExtra(
                            "log_id",
                            arguments["log_id"]
                        ).putExtra("pay_fee", arguments["pay_fee"])
                    // Returns under 100003, where onActivityResult forwards the chosen log_id or
                    // "0".
                    startActivityForResult(intent, 100003)
                }

                "select_make_meal_time" -> {
                    // Missing values fall back to type "1" and empty date strings before the
                    // dialog is built.
                    val arguments = call.arguments as HashMap<*, *>?
                    val dateType = arguments?.get("dateType")?.toString()
                    val dateTime = arguments?.get("dateTime")?.toString()
                    val type = arguments?.get("type")?.toString()
                    showSelectMakeMealTimeDialog(type ?: "1", dateType ?: "", dateTime ?: "")
                }
            }
        }
    }

    /**
     * Fetches delivery fee options for an order and opens the send-order dialog with them; the
     * activity finishes once that dialog reports back through its callback.
     */
    private fun sendDelivery(orderId: String, pre_times: String = "0", select_self: Boolean = true) {
        RetrofitWrap.getApi()
            .getAllDeliveryFeeNew(
                orderId,
                kotlin.runCatching {
                    // A pre-time earlier than the current Unix time in seconds, or one that is not
                    // a number, is sent as "0": "100" becomes "0", "abc" becomes "0", and a future
                    // value passes through unchanged.
                    if (pre_times.toLong() < (Date().time / 1000)) "0" else pre_times
                }.getOrElse { "0" }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<DeliveryFee>() {
                // Each ApiSubscriber override calls its super method first; onStart and onFinish
                // bracket the request with the shared progress dialog.
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                // The three delivery lists (cooperating teams, platforms and the store's own
                // couriers) go in as parcelable lists; is_from_flutter and show_self are fixed for
                // every order started from this screen.
                override fun onSuccess(res: DeliveryFee) {
                    val bundle = Bundle()

                    bundle.apply {
                        putString("orderId", orderId)
                        putString("order_from", res.order_from)
                        putString("order_mark", res.order_mark)
                        putLong("order_time", res.order_time)
                        putLong("pre_times", res.pre_times)
                        putBoolean("show_self", false)
                        putBoolean("is_from_flutter", true)
                        putBoolean("select_self", select_self)
                        putParcelableArrayList("coopDeliveryList", res.team)
                        putParcelableArrayList(
                            "palatformDeliveryList",
                            res.platform
                        )
                        putParcelableArrayList(
                            "selfDeliveryList",
                            res.oneself
                        )
                        putString("speciallyDesc", res.special_delivery_desc)
                        putString("speciallyTime", res.special_delivery_save_time)
                    }
                    val selectDeliveryDialog = SendOrderDialog.newInstance(bundle)
                    // Whatever the dialog reports, the activity finishes and the user returns to
                    // the screen below the Flutter page.
                    selectDeliveryDialog.show(
                        supportFragmentManager
                    ) { _, _, _ ->
                        this@MyFlutterActivity.finish()
                    }
                }
            })
    }

    private fun showSelectMakeMealTimeDialog(
        type: String,
        dateType: String,
        dateTime: String,
    ) {
        // Type, date type and date time preset the picker from the values Dart sent.
        val dialog = SelectTimeDialog(type, dateType, dateTime)
        dialog.show(supportFragmentManager) { isClick, title, mealTime, takeTime, selectTimeDialog ->
            if (isClick) {
                // Dart gets the dialog's title as "dateType" and its take time as "dateTime".
                channel.invokeMethod("select_make_meal_time_callback", mapOf(
                    "dateType" to title,
                    "dateTime" to takeTime
                ))
            }
            // The dialog closes whether or not a time was confirmed, but Dart only hears about a
            // confirmed choice.
            selectTimeDialog.dismiss()
        }
    }

    /**
     * Shows a bottom sheet offering camera, album or cancel; the sheet and its listeners are built
     * once and the same instance is shown on later calls.
     */
    private fun uploadImage() {
        if (uploadImageDialog == null) {
            uploadImageDialog = BottomSheetDialog(
                this,
                R.style.BottomSheetDialog
            ).apply {
                setCanceledOnTouchOutside(true)
            }
            val view = layoutInflater.inflate(R.layout.upload_image_dialog, null)
            val tvTakePhoto = view.findViewById<TextView>(R.id.tv_take_photo)
            val tvAlbum = view.findViewById<TextView>(R.id.tv_album)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            tvCancel.setOnClickListener {
                if (uploadImageDialog != null && uploadImageDialog!!.isShowing) {
                    uploadImageDialog!!.dismiss()
                }
            }
            tvTakePhoto.setOnClickListener {
                takePhoto()
                // The sheet is dismissed after the upload starts, so the progress dialog shown by
                // onStart can appear on top of it.
                uploadImageDialog!!.dismiss()
            }
            tvAlbum.setOnClickListener {
                album()
                uploadImageDialog!!.dismiss()
            }
            uploadImageDialog!!.setContentView(view)
        }
        uploadImageDialog!!.show()
    }

    private fun takePhoto() {
        imageUploader.uploadImageFromCamera(this, iImageUploader)
    }

    private fun album() {
        // The bottom-sheet album path allows only one image, and each result goes back through
        // iImageUploader one url at a time.
        imageUploader.uploadImageFromAlbum(this, 1 , iImageUploader)
    }

    /**
     * Only RESULT_OK results are handled; each request code set by a channel branch maps to one
     * Dart callback, and cancelled pickers send nothing back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SCAN_QR_CODE) {
                val qrNumber = CameraScan.parseScanResult(data)
                channel.invokeMethod(
                    "invoke_scan_result",
                    qrNumber
                )
            } else if (requestCode == 10000001) {
                // Calling toString on a null extra gives the text "null", so only an extra that is
                // present and empty makes the tag check below skip the callback.
                val name = data?.getStringExtra("name").toString()
                val address = data?.getStringExtra("address").toString()
                val tag = data?.getStringExtra("tag").toString()
                // When the name is empty, the detail address also fills the "address" field sent
                // to Dart.
                if (TextUtils.isEmpty(tag)) return
                channel.invokeMethod("invoke_method_select_address", mapOf(
                    "address" to if (TextUtils.isEmpty(name)) address else name,
                    "detail_address" to address,
                    "name" to name,
                    "tag" to tag
                ))
            } else if (requestCode == 1000002) {
                val name = data?.getStringExtra("name").toString()
                val tel = data?.getStringExtra("tel").toString()
                val tagAddress = data?.getStringExtra("tagAddress").toString()
                val detailAddress = data?.getStringExtra("detailAddress").toString()
                val tag = data?.getStringExtra("tag").toString()
                CommonUtils.tag("$name$tel$tagAddress$detailAddress$tag")
                channel.invokeMethod("invoke_select_common_address", mapOf(
                    "name" to name,
                    "tel" to tel,
                    "tagAddress" to tagAddress,
                    "detailAddress" to detailAddress,
                    "tag" to tag,
                ))
            } else if (requestCode == 100003) {
                val log_id = data?.getStringExtra("log_id")
                // An empty or missing log_id is sent as "0" so Dart always receives a string.
                channel.invokeMethod("invoke_select_coupon", if (TextUtils.isEmpty(log_id)) "0" else log_id)
            }
        }
    }

    /**
     * The WebView is created in code and never added to a layout; it only loads payment URLs from
     * the "pay" branch, with scripts, DOM storage and automatic window opening turned on so
     * payment pages can run.
     */
    private fun initWebView() {
        webView = WebView(this).apply {
            settings.apply {
                loadWithOverviewMode = true
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                allowContentAccess = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            // An inner class, so its handlers can start activities and read string resources from
            // this activity.
            webViewClient = MyWebViewClient()
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Decides which payment links leave the WebView: returning true means this method handled
         * the link, and falling through lets the WebView handle the load.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            LogUtil.d("PayUrl", url)
            if (url.startsWith("weixin://")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                } catch (e: Exception) {
                    ToastUtils.toast("该手机没有安装微信")
                    return false
                }
            } else if (url.startsWith("alipays://")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    ToastUtils.toast("该手机没有安装支付宝")
                }
                return true
            } else if (url.contains("wx.tenpay.com")) {
                // The redirect target comes from the pay_url string resource and is sent both as
                // the Referer header and as the redirect_url query value.
                val redirectUrl = getString(R.string.pay_url)

                val newHeaders = mutableMapOf<String, String>()
                newHeaders["Referer"] = redirectUrl

                // Adds the parameter with "&", so the link must already have a query string:
                // "…/pay?id=1" becomes "…/pay?id=1&redirect_url=R".
                val finalUrl = "$url&redirect_url=$redirectUrl"
                // Load the new URL with the H5 payment Referer header
                view?.loadUrl(finalUrl, newHeaders)
                return true
            } else if (!url.startsWith("http") && !url.startsWith("https")) {
                // Any other non-web scheme goes to the system; if no app can open it, the
                // exception is dropped and the load falls through to the default handling below.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                } catch (e: Exception) {
                }
            }
            // Plain http and https links, and non-web links no app could open, are left to the
            // WebView's default handling.
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?,
        ) {
            // Cancelling stops the page load whenever a certificate error occurs, so such pages
            // never finish loading.
            handler?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from the payment app triggers "pay_back" after a two-second delay on the main
        // handler, and the flag is cleared so later resumes do not repeat it.
        if (goToPay) {
            handler.postDelayed({
                channel.invokeMethod("pay_back", null)
            }, 2000)
            goToPay = false
        }
    }

    /**
     * Runs on the main thread because it calls the MethodChannel; only GET_MERCHANT_INFO events
     * ask Dart to refresh, and others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMerchantInfo(event: MessageEvent<Any>) {
        if (event.action == EventAction.GET_MERCHANT_INFO) {
            channel.invokeMethod("refresh_merchant_info", null)
        }
    }

    /**
     * The image uploader and dialog are released, pending "pay_back" posts are removed and the
     * EventBus is unregistered before the superclass tears down the Flutter view, so no callback
     * reaches a destroyed channel afterwards.
     */
    override fun onDestroy() {
        imageUploader.destroy()
        dismissProgressDialog()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
