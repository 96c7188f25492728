/*
 * Robolectric tests that drive real activities through their views and then check both the screen
 * and the StandIn server's JSON state. Each test starts from StandIn.reset and logs in where it
 * needs a session. Screens are reached by following the intent the previous activity started, so a
 * wrong target fails inside follow. Asynchronous steps go through StandIn.waitFor, which idles the
 * main looper until a condition holds. Toasts and dialogs are read through Robolectric shadows,
 * and merchant rows are looked up by id after each action.
 */
package com.evsatro.runfast.ui.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.flutter.MyFlutterActivity
import com.evsatro.runfast.ui.freezing.FreezingActivity
import com.evsatro.runfast.ui.login.LoginActivity
import com.evsatro.runfast.ui.main.MainActivity
import com.evsatro.runfast.ui.personalInfo.PersonalInfoActivity
import com.evsatro.runfast.ui.searchAddress.MapSearchAddressActivity
import com.evsatro.runfast.ui.setting.LogoutActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account pages, the Flutter re-login, the frozen-merchant prompt and leaving the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {
    /**
     * Every test begins with the seeded server state, no session and a fresh EventBus, so the
     * tests do not depend on their order.
     */
    @Before
    fun setUp() = StandIn.reset()

    /**
     * Runs the full create/start/resume lifecycle. Without an intent it uses a plain one for cls;
     * with one it replays the intent a screen really sent.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    /** The user center (Flutter) and a call that its Dart side makes on the app channel. */
    private fun flutterCall(method: String, args: Any?): MyFlutterActivity {
        // The module extra picks the Flutter page, and the channel call below needs the engine set
        // up by this start, hence the !! on flutterEngine.
        val flutter = start(MyFlutterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyFlutterActivity::class.java).putExtra("module", "userCenter"))
        // Only notImplemented fails the test, naming the method. Success and error replies are
        // ignored, so each test checks the effects of the call instead.
        flutter.flutterEngine!!.dartExecutor.sendFromDart("channel_polymerize_app", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() = throw AssertionError("not implemented: $method")
        })
        // Returned so that callers can follow the activity the handler started from it.
        return flutter
    }

    /** Opens the screen that the activity started, with the intent it used. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Each call consumes the oldest started intent that has not been read yet, so two follows
        // in a row see two different starts.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return start(cls, intent)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Reads the live server JSON. It gives null once the merchant row is deleted, as a successful
     * account cancellation does.
     */
    private fun merchant(id: String) =
        StandIn.server.state().getJSONArray("merchants").map { it as JSONObject }.firstOrNull { it.getString("merchant_id") == id }

    private fun openPersonalInfo(): PersonalInfoActivity {
        // The page is reached from the Flutter user center's push_native_page call with
        // merchantInfo.
        val info = follow(flutterCall("push_native_page", "merchantInfo"), PersonalInfoActivity::class.java)
        // Both the account and the region line are filled from a server reply, so the screen
        // counts as ready only when both are non-empty.
        StandIn.waitFor { text(info, R.id.tv_account).isNotEmpty() && text(info, R.id.tv_test).isNotEmpty() }
        return info
    }

    private fun pickerChoose(vararg positions: Int) {
        // Uses the most recently shown dialog, so the region picker must be the last dialog opened
        // before this call.
        val picker = ShadowDialog.getLatestDialog()
        val ids = intArrayOf(R.id.stub_picker_options1, R.id.stub_picker_options2, R.id.stub_picker_options3)
        // Position i goes to column i, e.g. (1, 1, 0) taps the second province, its second city
        // and its first district. More than three positions would run past ids.
        positions.forEachIndexed { column, p -> picker.findViewById<ListView>(ids[column]).performItemClick(null, p, p.toLong()) }
        // The choice is applied on submit, after all columns are set.
        picker.findViewById<View>(R.id.stub_picker_submit).performClick()
    }

    private fun openLogout(tel: String): LogoutActivity {
        StandIn.loginAs(tel)
        // The argument is the team hotline, which the page shows later in tv_tels.
        val logout = follow(flutterCall("jump_account_delete", "4000000001"), LogoutActivity::class.java)
        // The premise list comes from the server, and three rows mean it has been rendered.
        StandIn.waitFor { logout.findViewById<RecyclerView>(R.id.rv_logout_premise).adapter!!.itemCount == 3 }
        return logout
    }

    private fun simpleDialog(a: FragmentActivity): AlertDialog? {
        // A condition that already holds idles the looper once, letting a pending fragment
        // transaction commit before the lookup.
        StandIn.waitFor { true }
        // Null when no SimpleDialog was added, which is how a blocked cancellation shows.
        return (a.supportFragmentManager.findFragmentByTag(SimpleDialog.TAG) as SimpleDialog?)?.dialog as AlertDialog?
    }

    private fun mainScreen(fromLogin: Boolean) = start(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("from_login", fromLogin))

    @Test
    fun editShopInfoSavesAndMainScreenFollows() {
        StandIn.loginAs("13800000001")
        mainScreen(true)
        val info = openPersonalInfo()
        assertEquals("滨江小厨", text(info, R.id.et_name))
        assertEquals("浙江省-杭州市-滨江区", text(info, R.id.tv_test))
        info.findViewById<EditText>(R.id.et_name).setText("滨江新厨")
        info.findViewById<EditText>(R.id.et_contact).setText("0571888888")
        info.findViewById<View>(R.id.tv_test).performClick()
        // The picks (1, 1, 0) map to 江苏省, 苏州市, 吴中区 in the seeded area tree, as the next assertion
        // confirms.
        pickerChoose(1, 1, 0)
        assertEquals("江苏省-苏州市-吴中区", text(info, R.id.tv_test))

        info.findViewById<View>(R.id.tv_common_address).performClick()
        // The request code is checked so that the result delivered below is routed to this
        // request.
        val request = shadowOf(info).nextStartedActivityForResult
        assertEquals(10000001, request.requestCode)
        val map = start(MapSearchAddressActivity::class.java, request.intent)
        map.findViewById<EditText>(R.id.et_name).setText("观前街88号")
        map.findViewById<View>(R.id.btn_confirm).performClick()
        // The map screen's result is handed over manually, because Robolectric does not pass
        // results between activities built separately.
        shadowOf(info).receiveResult(request.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals("观前街88号", text(info, R.id.tv_common_address))

        info.findViewById<View>(R.id.btn_save).performClick()
        // The save goes over the network, so the success toast is awaited before checking that the
        // page closed.
        StandIn.waitFor { toast() == "商户信息修改成功！" }
        assertTrue(info.isFinishing)
        val m = merchant("1001")!!
        // The seven fields are compared in order, so the picked region is checked as city code
        // 320500, area code 320506 and the district name.
        assertEquals(listOf("滨江新厨", "0571888888", "320500", "320506", "吴中区", "观前街88号", "120.210800,30.208500"),
            listOf("merchant_name", "contact_tel", "city", "area", "area_name", "address", "tag").map { m.getString(it) })
        // GlobalVariables.merchant changes only after the save round trip, so it is polled instead
        // of asserted at once.
        StandIn.waitFor { GlobalVariables.merchant?.merchant_name == "滨江新厨" }
    }

    @Test
    fun regionIsShownForTheTreesFirstAreaAndLookedUpInItsOwnCity() {
        // 鼓楼区 also in Nanjing's list (third) and in a province after it (Fuzhou's, first)
        val tree = StandIn.server.state().getJSONArray("areas")
        // Appends 320106 to the first city of the second province, the city the names 江苏省/南京市 must
        // resolve to.
        tree.getJSONObject(1).getJSONArray("children").getJSONObject(0).getJSONArray("children")
            .add(JSONObject().fluentPut("id", "320106").fluentPut("name", "鼓楼区"))
        // A search of the whole tree by district name alone would also meet 350102, yet the save
        // must still send 320106.
        tree.add(JSON.parse("""{"id":"350000","name":"福建省","children":[{"id":"350100","name":"福州市","children":[{"id":"350102","name":"鼓楼区"}]}]}"""))
        // Empties the region lists held in GlobalVariables, which reset does not touch, so the
        // unedited tree cannot linger from an earlier test.
        listOf(GlobalVariables.cityItems, GlobalVariables.cityNameItems, GlobalVariables.areaItems, GlobalVariables.areaNameItems).forEach { it.clear() }
        // Each case pairs the merchant's stored names with the area code the save must send for
        // them, e.g. 浙江省/杭州市/西湖区 must go out as 330106.
        for ((region, area) in listOf(listOf("浙江省", "杭州市", "西湖区") to "330106", listOf("江苏省", "南京市", "鼓楼区") to "320106")) {
            merchant("1001")!!.putAll(mapOf("province_name" to region[0], "city_name" to region[1], "area_name" to region[2]))
            // Logging in again after the row edit gives the session a merchant that carries the
            // new names.
            StandIn.loginAs("13800000001")
            val info = openPersonalInfo()
            assertEquals(region.joinToString("-"), text(info, R.id.tv_test))
            info.findViewById<EditText>(R.id.et_name).setText("新名字")
            info.findViewById<View>(R.id.btn_save).performClick()
            // The save is asynchronous, so the area code is polled until the server holds it.
            StandIn.waitFor { merchant("1001")!!.getString("area") == area }
            assertEquals("新名字", merchant("1001")!!.getString("merchant_name"))
        }
    }

    @Test
    fun avatarFromCameraIsUploadedAndSaved() {
        StandIn.loginAs("13800000001")
        val info = openPersonalInfo()
        info.findViewById<View>(R.id.iv_avatar).performClick()
        val choices = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 of the choice list is the camera option, as the intent check below confirms.
        choices.listView.performItemClick(null, 0, 0)
        val camera = shadowOf(info).nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        // A bitmap in the data extra has the shape of a camera thumbnail result.
        val photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        // Waits until the latest dialog has closed so that save does not run while the photo step
        // is still busy.
        StandIn.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        info.findViewById<View>(R.id.btn_save).performClick()
        StandIn.waitFor { toast() == "商户信息修改成功！" }
        // The regex accepts any upload file name under the server's uploads path with a numeric u
        // prefix.
        assertTrue(merchant("1001")!!.getString("photo").matches(Regex("http://localhost:8089/uploads/u\\d+-.*")))
    }

    @Test
    fun inputChecksAndIncompleteProfileGate() {
        // An empty address makes the profile incomplete, which drives every check that follows.
        merchant("1001")!!["address"] = ""
        StandIn.loginAs("13800000001")
        val info = openPersonalInfo()
        info.findViewById<EditText>(R.id.et_contact).setText("057188")
        info.findViewById<View>(R.id.btn_save).performClick()
        // The six-digit number fails the phone check before completeness is looked at, so this
        // toast comes first.
        assertEquals("联系电话输入不正确", toast())
        info.findViewById<EditText>(R.id.et_contact).setText("0571888888")
        info.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请将信息填写完整", toast())
        info.findViewById<View>(R.id.btn_back).performClick()
        assertEquals("请完善资料", toast())
        // Neither the back button nor system back leaves the page while the profile is incomplete.
        info.onBackPressed()
        assertFalse(info.isFinishing)
        // Nothing was saved, so the server still holds the empty address.
        assertEquals("", merchant("1001")!!.getString("address"))
    }

    @Test
    fun cancelAccountWithMetPremisesThenLeaveToLogin() {
        val logout = openLogout("13800000005")
        // The bound phone is shown with only its first three and last four digits.
        assertEquals("将138****0005所绑定的账户注销", text(logout, R.id.tv_tel))
        logout.findViewById<View>(R.id.btn_logout).performClick()
        // The confirmation is a SimpleDialog fragment, and its positive button sends the
        // cancellation.
        simpleDialog(logout)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { toast() == "注销成功" }
        assertNull(merchant("1005"))
        // The session is cleared, while the same page switches to its cancelled layout, as checked
        // below.
        assertEquals("", GlobalVariables.token)
        assertEquals(View.VISIBLE, logout.findViewById<View>(R.id.ll_logouting).visibility)
        assertEquals(View.GONE, logout.findViewById<View>(R.id.ll_log_out).visibility)
        assertEquals("4000000001", text(logout, R.id.tv_tels))
        logout.findViewById<View>(R.id.tv_right).performClick()
        // The right-hand action of the cancelled layout leads to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(logout).nextStartedActivity.component?.className)
    }

    @Test
    fun unmetPremisesBlockAndServerRefusalIsShown() {
        val blocked = openLogout("13800000001")
        blocked.findViewById<View>(R.id.btn_logout).performClick()
        // With unmet premises the button opens no confirmation at all.
        assertNull(simpleDialog(blocked))

        val logout = openLogout("13800000005")
        // Reserves are raised after the page loaded with premises met, so it is the server that
        // refuses, with its own message.
        merchant("1005")!!["reserves"] = "5.00"
        logout.findViewById<View>(R.id.btn_logout).performClick()
        simpleDialog(logout)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The refusal is a plain AlertDialog, found by its title once the reply arrives.
        StandIn.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == "注销失败！" } == true }
        val failed = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("注销条件未满足：储备金与平台运力账户余额已结清", failed.message.toString())
        // After a refusal both the merchant row and the session remain.
        assertTrue(merchant("1005") != null && GlobalVariables.token.isNotEmpty())
    }

    @Test
    fun teamHotlineBottomSheetDials() {
        // logouting opens the page directly in its cancelled layout, with team_tel as the hotline,
        // and no login happens first.
        val intent = Intent(RuntimeEnvironment.getApplication(), LogoutActivity::class.java)
            .putExtra("logouting", true).putExtra("team_tel", "4000000001")
        val logout = start(LogoutActivity::class.java, intent)
        logout.findViewById<View>(R.id.llCall).performClick()
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        val phone = sheet.findViewById<TextView>(R.id.tv_phone_number)
        assertEquals("4000000001", phone.text.toString())
        // Tapping the number starts a dial intent and closes the sheet.
        phone.performClick()
        val dial = shadowOf(logout).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000001", dial.dataString)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun flutterReLoginClearsSessionAndOpensLogin() {
        StandIn.loginAs("13800000001")
        // re_login from the Dart side must clear the session both in memory and in
        // SharedPreferences.
        flutterCall("re_login", null)
        assertEquals("", GlobalVariables.token)
        assertEquals("", SharedPreferenceUtil.getString("token"))
        assertNull(GlobalVariables.merchant)
        // The intent is read from the application shadow and must carry FLAG_ACTIVITY_CLEAR_TASK.
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun frozenMerchantPromptOpensFreezing() {
        // This account gets the frozen prompt as soon as the main screen starts.
        StandIn.loginAs("13800000004")
        val main = mainScreen(false)
        // The prompt may come after startup, so it is awaited through its content view.
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content) != null }
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("该团队账号已冻结，请立即申请解除或前往[我的-账号冻结]去解除", prompt.findViewById<TextView>(R.id.tv_content).text.toString())
        prompt.findViewById<View>(R.id.tv_confirm).performClick()
        val freezing = follow(main, FreezingActivity::class.java)
        // Status, reason, time and hotline are compared in this order against the freezing page's
        // fields.
        assertEquals(listOf("账号已冻结", "多次违规取消订单", "2024-05-01 10:00:00", "4000000001"),
            listOf(R.id.tv_status, R.id.tv_reason, R.id.tv_time, R.id.tv_team_tel).map { text(freezing, it) })
    }

    @Test
    fun twoBackPressesExitTheMainScreen() {
        StandIn.loginAs("13800000001")
        val main = mainScreen(true)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press is consumed with a hint toast, and only a second one finishes the
        // screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出程序", toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
