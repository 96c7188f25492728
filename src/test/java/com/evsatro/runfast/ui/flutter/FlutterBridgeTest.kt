/*
 * Drives MyFlutterActivity's method channels as Dart would and checks how the app replies: the
 * value it returns, the screen or dialog it opens, and the call it later sends toward Dart. Before
 * each test, setUp resets StandIn, logs in a fixed phone number and opens the activity with an
 * empty Intent. open can be called again to replace an activity that has finished. dart pushes a
 * call in and captures a synchronous success, and toDart reads the latest outgoing call by method
 * name. runForResult plays a started page through to its result and hands that result back to the
 * activity. Most tests follow that order: call in, act on the page or dialog that appears, then
 * look for the matching call out.
 */
package com.evsatro.runfast.ui.flutter

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.agreement.AgreementActivity
import com.evsatro.runfast.ui.aggregationAccount.AggregationAccountActivity
import com.evsatro.runfast.ui.coupon.CouponActivity
import com.evsatro.runfast.ui.dialog.OrderLogDialog
import com.evsatro.runfast.ui.dialog.SelectTimeDialog
import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.dialog.alert
import com.evsatro.runfast.ui.dialog.channel
import com.evsatro.runfast.ui.dialog.serverOrder
import com.evsatro.runfast.ui.freezing.FreezingActivity
import com.evsatro.runfast.ui.login.LoginActivity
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
import com.evsatro.runfast.utils.PreTimeUtils
import com.king.zxing.CaptureActivity
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The channels of MyFlutterActivity, driven as the Dart side would drive them. */
@RunWith(RobolectricTestRunner::class)
class FlutterBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MyFlutterActivity>
    private lateinit var flutter: MyFlutterActivity

    @Before
    fun setUp() {
        // Resetting and logging in before open means every test starts with a non-empty
        // GlobalVariables.token and the same store, which the init, logout and dialog tests rely
        // on.
        StandIn.reset()
        StandIn.loginAs("13800000001")
        open(Intent())
    }

    private fun open(intent: Intent) {
        // setup() runs the activity through create, start and resume, so the Flutter engine and
        // its channels exist when this returns. The intent's component is overwritten, so callers
        // only supply extras. Reassigning controller and flutter points every helper at the newest
        // activity.
        controller = Robolectric.buildActivity(MyFlutterActivity::class.java, intent.setClass(app, MyFlutterActivity::class.java)).setup()
        flutter = controller.get()
    }

    /** Sends a call from Dart and returns what the app answered with result.success. */
    private fun dart(method: String, args: Any? = null, channel: String = "channel_polymerize_app"): Any? {
        // answer is set only if the handler calls success before sendFromDart returns, so a reply
        // sent later leaves it null. error and notImplemented throw, so a method the activity does
        // not handle fails the test at the call.
        var answer: Any? = null
        flutter.flutterEngine!!.dartExecutor.sendFromDart(channel, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = result
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorMessage)

            override fun notImplemented() = throw AssertionError("not implemented: $method")
        })
        return answer
    }

    /** The last call the app sent toward Dart under method, or null. */
    private fun toDart(method: String) = flutter.flutterEngine!!.dartExecutor.sentToDart.lastOrNull { it.method == method }

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so two calls read two
     * different starts. If nothing was started, the platform null fails at this non-null return
     * rather than later in the test.
     */
    private fun started(): Intent = shadowOf(flutter).nextStartedActivity

    /** The activity the app started for a result, run to its result, which goes back to the app. */
    private fun <T : Activity> runForResult(cls: Class<T>, act: (T) -> Unit) {
        // Only starts made for a result are read here. The class is checked before the page is
        // built, so a wrong target fails with a clear message.
        val request = shadowOf(flutter).nextStartedActivityForResult
        assertEquals(cls.name, request.intent.component?.className)
        val page = Robolectric.buildActivity(cls, request.intent).setup().get()
        act(page)
        // The page must finish itself inside act. receiveResult then delivers its result code and
        // intent to the flutter activity, after which tests look for the matching call toward
        // Dart.
        assertTrue(page.isFinishing)
        shadowOf(flutter).receiveResult(request.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
    }

    private fun RecyclerView.clickRow(text: String) {
        // Rows can appear after the list loads, so this waits until an attached child holds the
        // text, then clicks the first such child. Only laid-out children are searched, so the row
        // must be within the laid-out part of the list.
        StandIn.waitFor { (0 until childCount).any { text in rowText(getChildAt(it)) } }
        (0 until childCount).map { getChildAt(it) }.first { text in rowText(it) }.performClick()
    }

    /**
     * Flattens text depth first, joining children with spaces. Views that are neither TextView nor
     * ViewGroup add an empty piece, so callers match with contains. A row holding a TextView "a"
     * and a group of TextViews "b" and "c" yields "a b c".
     */
    private fun rowText(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { rowText(v.getChildAt(it)) }
        else -> ""
    }

    @Test
    fun initModuleGivesDartTheSessionAndModule() {
        // The module channel answers get_init_module with a map built from the session and the
        // launch intent. module and intoChannelManageType echo the extras given here, and imgUrl
        // comes back empty because this intent has none.
        open(Intent().putExtra("module", "channelManage").putExtra("intoChannelManageType", "12"))
        @Suppress("UNCHECKED_CAST")
        val init = dart("get_init_module", channel = "channel_polymerize_app_module") as Map<String, Any>
        assertEquals("Bearer " + GlobalVariables.token, init["token"])
        // Without this check, the "Bearer " prefix assertion could pass on an empty session token.
        assertTrue(GlobalVariables.token.isNotEmpty())
        assertEquals("http://localhost:8089/", init["baseUrl"])
        assertEquals("8.1.4", init["version"])
        assertEquals(GlobalVariables.storeId, init["storeId"])
        assertEquals("channelManage", init["module"])
        assertEquals("12", init["intoChannelManageType"])
        assertEquals("", init["imgUrl"])
    }

    @Test
    fun uploadImgSendsTheUploadedUrlBack() {
        // upload_img opens a picker sheet rather than the camera directly. Tapping the take-photo
        // row then starts ACTION_IMAGE_CAPTURE for a result.
        dart("upload_img")
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.tv_take_photo).performClick()
        val request = shadowOf(flutter).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // A capture started without an output URI returns a thumbnail Bitmap in the data extra, so
        // an 8 by 8 bitmap is enough to drive the upload.
        val photo = Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        shadowOf(flutter).receiveResult(request.intent, Activity.RESULT_OK, photo)
        // The upload completes asynchronously, so the reply to Dart is waited for. Its argument is
        // a single URL string under the uploads path.
        StandIn.waitFor { toDart("upload_img_back") != null }
        assertTrue(toDart("upload_img_back")!!.arguments.toString().startsWith("http://localhost:8089/uploads/"))

        // The album path answers with a List, unlike the single string of the camera path. Here it
        // is called with "3".
        dart("select_album_image", "3")
        val pick = shadowOf(flutter).nextStartedActivityForResult
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uris = listOf(Uri.parse("content://media/1"), Uri.parse("content://media/2"))
        // Each supplier builds a new stream from the same PNG bytes, so both URIs can be opened,
        // and opened more than once.
        uris.forEach { uri -> shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png.toByteArray()) } }
        // Multiple picks come back as ClipData items. The wait ends only when the reply list holds
        // both uploads.
        val clip = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        shadowOf(flutter).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        StandIn.waitFor { (toDart("upload_img_back")!!.arguments as? List<*>)?.size == 2 }
    }

    @Test
    fun scanQrCodeGoesBackToDart() {
        // CAMERA is granted first so the call goes straight to the scanner. The cancelled first
        // scan sends nothing to Dart. Only the second scan, which fills the capture page's input
        // and confirms, reports the typed code.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        dart("jump_scan_qr_code")
        shadowOf(flutter).receiveResult(shadowOf(flutter).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(toDart("invoke_scan_result"))
        dart("jump_scan_qr_code")
        runForResult(CaptureActivity::class.java) { scanner ->
            scanner.findViewById<EditText>(R.id.stub_capture_input).setText("KL10001")
            scanner.findViewById<View>(R.id.stub_capture_confirm).performClick()
        }
        assertEquals("KL10001", toDart("invoke_scan_result")!!.arguments)
    }

    @Test
    fun commonAddressGoesBackToDart() {
        dart("select_common_address")
        // An empty search shows a toast and leaves the page open. Searching by phone number then
        // lists the address whose row click returns name, tel, tagAddress and tag.
        runForResult(CommonAddressActivity::class.java) { page ->
            page.findViewById<View>(R.id.btn_search).performClick()
            assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast())
            page.findViewById<EditText>(R.id.et_search).setText("13700000002")
            page.findViewById<View>(R.id.btn_search).performClick()
            page.findViewById<RecyclerView>(R.id.recycler_view).clickRow("13700000002")
        }
        val picked = toDart("invoke_select_common_address")!!.arguments as Map<*, *>
        assertEquals("李女士", picked["name"])
        assertEquals("13700000002", picked["tel"])
        assertEquals("杭州市西湖区黄龙路1号", picked["tagAddress"])
        // tag is longitude then latitude in one comma-separated string, returned here at four
        // decimals, unlike the six decimals the map page produces in the next test.
        assertEquals("120.1520,30.2650", picked["tag"])
    }

    @Test
    fun chosenAddressesGoBackToDart() {
        // type "1" with an empty name and tag opens the map page with no point chosen, so its
        // confirm only toasts and the page stays open. Building empty consumes that request
        // without answering it, so the next runForResult reads the second start.
        dart("select_address", mapOf("type" to "1", "name" to "", "tag" to ""))
        val empty = Robolectric.buildActivity(MapSearchAddressActivity::class.java, shadowOf(flutter).nextStartedActivityForResult.intent).setup().get()
        empty.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请在地图上点击选择位置", ShadowToast.getTextOfLatestToast())
        assertTrue(!empty.isFinishing)

        dart("select_address", mapOf("type" to "2", "name" to "黄龙体育中心", "tag" to "120.1300,30.2700"))
        // The type "2" arrives on the map page as the from extra. Confirming without touching the
        // map returns the preset point at six decimals: 120.1300 becomes 120.130000.
        runForResult(MapSearchAddressActivity::class.java) { page ->
            assertEquals("2", page.intent.getStringExtra("from"))
            page.findViewById<View>(R.id.btn_confirm).performClick()
        }
        var picked = toDart("invoke_method_select_address")!!.arguments as Map<*, *>
        assertEquals("黄龙体育中心", picked["name"])
        assertEquals("120.130000,30.270000", picked["tag"])

        // A list of parsed candidates opens the input search page, with from set to "1", instead
        // of the map page.
        dart("parse_customer_info_more", listOf(
            mapOf("name" to "西溪湿地", "address" to "天目山路518号", "location" to "120.0600,30.2700"),
            mapOf("name" to "龙井村", "address" to "龙井路", "location" to "120.1200,30.2300")
        ))
        runForResult(InputSearchAddressActivity::class.java) { page ->
            assertEquals("1", page.intent.getStringExtra("from"))
            page.findViewById<RecyclerView>(R.id.recycler_view).clickRow("龙井村")
        }
        picked = toDart("invoke_method_select_address")!!.arguments as Map<*, *>
        // The reply renames fields. The candidate's name fills both address and name, its address
        // becomes detail_address, and its location loses trailing zeros, so 120.1200,30.2300 gives
        // 120.12,30.23.
        assertEquals(mapOf("address" to "龙井村", "detail_address" to "龙井路", "name" to "龙井村", "tag" to "120.12,30.23"), picked)
    }

    @Test
    fun chosenCouponGoesBackToDart() {
        // The coupon page gets the order's pay_fee of 9.00. Picking a row by its displayed text
        // sends that coupon's id, 301, to Dart as a string.
        dart("select_coupon", mapOf("log_id" to "0", "pay_fee" to "9.00"))
        runForResult(SelectCouponActivity::class.java) { page ->
            page.findViewById<RecyclerView>(R.id.recycler_view).clickRow("满8减2元")
        }
        assertEquals("301", toDart("invoke_select_coupon")!!.arguments)
    }

    @Test
    fun mealTimeGoesBackToDartOnConfirm() {
        // The picker is a dialog fragment tagged selectTime. Cancelling it with the negative
        // button sends no callback.
        dart("select_make_meal_time", mapOf("dateType" to "明天", "dateTime" to "12:00", "type" to "1"))
        StandIn.waitFor { flutter.supportFragmentManager.findFragmentByTag("selectTime") != null }
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        StandIn.waitFor { !dialog.isShowing }
        assertNull(toDart("select_make_meal_time_callback"))

        dart("select_make_meal_time", mapOf("dateType" to "明天", "dateTime" to "12:00", "type" to "1"))
        // getLatestDialog can still return the dismissed first dialog, so the wait compares
        // identity until the second dialog has been shown.
        StandIn.waitFor { ShadowDialog.getLatestDialog() !== dialog }
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { toDart("select_make_meal_time_callback") != null }
        // Confirming without changing the picker echoes the given dateType and dateTime. The
        // request's type entry is not part of the reply.
        assertEquals(mapOf("dateType" to "明天", "dateTime" to "12:00"), toDart("select_make_meal_time_callback")!!.arguments)
    }

    @Test
    fun payTellsDartTwoSecondsAfterReturning() {
        dart("pay", mapOf("url" to "http://localhost:8089/pay/h5?log_id=1"))
        // Pausing then resuming imitates leaving for the payment page and returning.
        controller.pause().resume()
        // The two idle steps bracket the delay: nothing has been sent 1900 ms after the resume,
        // and pay_back is present by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(toDart("pay_back"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNotNull(toDart("pay_back"))
    }

    @Test
    fun pushNativePageOpensThePageOfEachKey() {
        // The test checks each of the 14 keys in turn. The key is also the assertion message, so a
        // failure names it.
        val pages = mapOf(
            "merchantInfo" to PersonalInfoActivity::class.java, "paymentOffline" to PaymentOfflineActivity::class.java,
            "paymentOfflineRecord" to PaymentOfflineRecordActivity::class.java, "coupon" to CouponActivity::class.java,
            "accountDetail" to AggregationAccountActivity::class.java, "statistics" to PerformanceActivity::class.java,
            "notice" to NoticeActivity::class.java, "promotion" to PartnerWebActivity::class.java,
            "setting" to SettingActivity::class.java, "orderCountDetail" to CountDetailActivity::class.java,
            "rechargeOrderCount" to CountRechargeActivity::class.java, "reverseDetail" to ReservesDetailActivity::class.java,
            "rechargeReverse" to ReservesRechargeActivity::class.java, "rechargeAgreement" to AgreementActivity::class.java
        )
        for ((key, cls) in pages) {
            dart("push_native_page", key)
            val intent = started()
            assertEquals(key, cls.name, intent.component?.className)
            // A non-null resolveActivity shows the target is declared in the manifest, which an
            // explicit component alone does not prove. setup() then shows the page opens from that
            // intent.
            assertNotNull(key, app.packageManager.resolveActivity(intent, 0))
            Robolectric.buildActivity(cls, intent).setup()
            // Only rechargeAgreement carries extras. Its type and title are checked joined by a
            // space.
            if (key == "rechargeAgreement") assertEquals("9 充值协议", intent.getStringExtra("type") + " " + intent.getStringExtra("title"))
        }
    }

    @Test
    fun orderPagesOpenForDart() {
        // The order pages take the Dart string argument as their orderId extra.
        dart("jump_order_detail", "10008")
        var intent = started()
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        assertEquals("10008", intent.getStringExtra("orderId"))
        dart("users_position", "10009")
        intent = started()
        assertEquals(OrderMapActivity::class.java.name, intent.component?.className)
        assertEquals("10009", intent.getStringExtra("orderId"))
        dart("jump_search_order")
        assertEquals(SearchOrderActivity::class.java.name, started().component?.className)

        dart("jump_order_process", mapOf("orderId" to "10008", "status" to "4", "courierTel" to "13600000001"))
        // jump_order_process starts no activity. It adds an OrderLogDialog fragment whose view,
        // once created, contains the courier phone from the map.
        StandIn.waitFor { flutter.supportFragmentManager.findFragmentByTag("OrderLogDialog") is OrderLogDialog }
        val dialogView = (flutter.supportFragmentManager.findFragmentByTag("OrderLogDialog") as OrderLogDialog).requireView()
        assertTrue(rowText(dialogView).contains("联系骑手 13600000001"))

        // web_url chooses by scheme. An http URL is loaded into WebPageActivity's WebView.
        dart("web_url", "http://localhost:8089/pay/h5?log_id=1")
        intent = started()
        assertEquals(WebPageActivity::class.java.name, intent.component?.className)
        val web = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
        assertEquals("http://localhost:8089/pay/h5?log_id=1", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // A URL with a non-http scheme is handed off as an ACTION_VIEW intent carrying the URI
        // unchanged.
        dart("web_url", "weixin://wxpay/bizpayurl?pr=abc")
        intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("weixin://wxpay/bizpayurl?pr=abc"), intent.data)
    }

    @Test
    fun callCloseAndAccountPagesForDart() {
        // FreezingActivity shows freeze_reason in tv_reason. For freeze_status "1", tv_status
        // shows a fixed status text.
        dart("jump_account_freeze", mapOf("team_id" to "1", "team_tel" to "4000000001", "relate_id" to "7",
            "freeze_status" to "1", "freeze_reason" to "欠费", "freeze_time" to "2024-01-01"))
        var intent = started()
        assertEquals(FreezingActivity::class.java.name, intent.component?.className)
        val freezing = Robolectric.buildActivity(FreezingActivity::class.java, intent).setup().get()
        assertEquals("欠费", freezing.findViewById<TextView>(R.id.tv_reason).text.toString())
        assertEquals("账号已冻结", freezing.findViewById<TextView>(R.id.tv_status).text.toString())

        dart("jump_account_delete", "4000000001")
        intent = started()
        assertEquals(LogoutActivity::class.java.name, intent.component?.className)
        assertEquals("4000000001", intent.getStringExtra("team_tel"))

        // ACTION_DIAL only fills in the dialer, which is why no call permission is granted in this
        // test. The number is passed as a tel: URI.
        dart("making_call", "4000000001")
        intent = started()
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:4000000001", intent.dataString)
        // dismiss_methon finishes the Flutter activity itself.
        dart("dismiss_methon")
        assertTrue(flutter.isFinishing)
    }

    @Test
    fun manualCreateOrderOpensTheSendDialogAndFinishesOnItsResult() {
        // Order 10011 cannot be sent. The app only toasts, stays open, and adds no
        // SendOrderDialog.
        dart("manual_create_order", "10011")
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "订单状态已变更，无法发单" }
        assertTrue(!flutter.isFinishing && flutter.supportFragmentManager.fragments.none { it is SendOrderDialog })

        dart("manual_create_order", "10001")
        StandIn.waitFor { flutter.supportFragmentManager.fragments.any { it is SendOrderDialog && it.view != null } }
        var dialog = flutter.supportFragmentManager.fragments.first { it is SendOrderDialog } as SendOrderDialog
        // manual_create_order sets the dialog's select_self argument to true. order_again_delivery
        // below sets it to false.
        assertTrue(dialog.requireArguments().getBoolean("select_self"))
        assertTrue(rowText(dialog.requireView()).contains("速达配送"))
        // Clicking tv_top_up finishes the Flutter activity at once.
        dialog.requireView().findViewById<View>(R.id.tv_top_up).performClick()
        assertTrue(flutter.isFinishing)

        // The finished activity can no longer take calls, so a new one is opened for the next
        // call.
        open(Intent())
        dart("order_again_delivery", mapOf("order_id" to "10002", "pre_time" to "0"))
        StandIn.waitFor { flutter.supportFragmentManager.fragments.any { it is SendOrderDialog && it.view != null } }
        dialog = flutter.supportFragmentManager.fragments.first { it is SendOrderDialog } as SendOrderDialog
        assertEquals(false, dialog.requireArguments().getBoolean("select_self"))
        // Clicking ll_delivery_auth also finishes the activity, as tv_top_up did above.
        dialog.requireView().findViewById<View>(R.id.ll_delivery_auth).performClick()
        assertTrue(flutter.isFinishing)
    }

    @Test
    fun sendDialogForDartShowsAndSendsTheReservationTime() {
        fun dialog(): SendOrderDialog {
            // The dialog is usable only after its fragment view exists, the channel list has rows
            // and the payment text is filled, so all three are waited on.
            StandIn.waitFor { flutter.supportFragmentManager.fragments.any { it is SendOrderDialog && it.view != null } }
            val d = flutter.supportFragmentManager.fragments.first { it is SendOrderDialog } as SendOrderDialog
            StandIn.waitFor { d.binding.recyclerView.childCount > 0 && d.binding.tvPayAway.text.isNotEmpty() }
            return d
        }
        // the order's own reservation, sent by the merchant himself (select_self)
        val pre = PreTimeUtils.getPreTims(serverOrder("10004").getLongValue("pre_times"))
        // pre is the server's current reservation for order 10004, formatted by PreTimeUtils. The
        // dialog must show it. After the send and the success alert, the server value must still
        // match it.
        dart("manual_create_order", "10004")
        var d = dialog()
        assertEquals(pre, d.binding.tvPreTime.text.toString())
        d.binding.tvSendOrder.performClick()
        alert("自配送下单成功！").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { flutter.isFinishing }
        assertEquals(pre, PreTimeUtils.getPreTims(serverOrder("10004").getLongValue("pre_times")))
        // a time that Dart chose, sent on a platform channel
        open(Intent())
        // chosen is in seconds and falls on a whole minute. The milliseconds are cut to minutes,
        // times 60 gives seconds, and three hours are added. For 1000000123 ms: divided by 60000
        // is 16666, times 60 is 999960, plus 10800 is 1010760.
        val chosen = System.currentTimeMillis() / 60000 * 60 + 3 * 3600
        dart("order_again_delivery", mapOf("order_id" to "10002", "pre_time" to "$chosen"))
        d = dialog()
        assertEquals(PreTimeUtils.getPreTims(chosen), d.binding.tvPreTime.text.toString())
        // Two channel rows are clicked by their displayed names before sending.
        channel(d, "速达配送").llContent.performClick()
        channel(d, "达达").llContent.performClick()
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { flutter.isFinishing }
        // The server stores the pre_time Dart passed exactly, as whole seconds.
        assertEquals(chosen, serverOrder("10002").getLongValue("pre_times"))
    }

    @Test
    fun logoutAsksThenEndsOnTheLoginScreen() {
        // logout shows a SimpleDialog first, and the token is still set while it is open, so
        // nothing is cleared before confirming.
        dart("logout")
        StandIn.waitFor { flutter.supportFragmentManager.findFragmentByTag(SimpleDialog.TAG) != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("是否确认退出登录？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(GlobalVariables.token.isNotEmpty())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming clears the token in GlobalVariables and in stored preferences. LoginActivity
        // is started through the application, so it is read from the application's shadow, not the
        // activity's.
        StandIn.waitFor { GlobalVariables.token.isEmpty() }
        assertEquals("", SharedPreferenceUtil.getString("token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun merchantInfoEventReachesDart() {
        // The activity resumed in setUp receives this EventBus event and passes it on to Dart as
        // refresh_merchant_info.
        EventBus.getDefault().post(MessageEvent<Any>(EventAction.GET_MERCHANT_INFO))
        StandIn.waitFor { toDart("refresh_merchant_info") != null }
    }
}
