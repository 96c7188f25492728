/*
 * Runs the app's entry flow under Robolectric: the start screen leads to login or the main screen,
 * and the first run shows the agreement dialog. The tests then log in by password, image captcha,
 * SMS code or sign-up, choose between teams, and reset a password. Each step builds the next
 * activity from the intent the previous one started, found through started, so the chain follows
 * the app's own navigation. setUp resets StandIn before every test. Results are checked in the
 * toasts shown, in SharedPreferenceUtil and GlobalVariables, and on StandIn.server.
 */
package com.evsatro.runfast.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.agreement.AgreementActivity
import com.evsatro.runfast.ui.chooseTeam.ChooseTeamActivity
import com.evsatro.runfast.ui.dialog.AgreementDialog
import com.evsatro.runfast.ui.dialog.MultiTeamDialog
import com.evsatro.runfast.ui.main.MainActivity
import com.evsatro.runfast.ui.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start, agreements and login against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() {
        StandIn.reset()
    }

    /**
     * The latest toast as a String, or null when none has been shown, so assertions compare plain
     * text.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    private fun waitToast(text: String) = StandIn.waitFor { toast() == text }

    /** Opens the app from the launcher to the login screen and, if tick, ticks the agreement box. */
    private fun openLogin(tick: Boolean = true): LoginActivity {
        // The login screen is only reached through the intent StartActivity starts, and with no
        // stored session that intent must be for LoginActivity.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, started(start, LoginActivity::class.java)).setup().get()
        // The agreement dialog appears only after setup, so the test waits for it before ticking
        // the box that login requires.
        StandIn.waitFor { login.supportFragmentManager.findFragmentByTag("agreementDialog") != null }
        if (tick) login.binding.llAgreement.performClick()
        return login
    }

    private fun LoginActivity.enter(tel: String, password: String) {
        binding.etTel.setText(tel)
        binding.etPassword.setText(password)
    }

    /** Waits for the next started activity, checks its class and returns its intent. */
    private fun started(a: Activity, cls: Class<*>): Intent {
        var i: Intent? = null
        // nextStartedActivity removes the intent it returns, so also keeps the one found; asking
        // again for the same start would give null.
        StandIn.waitFor { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        assertEquals(cls.name, i!!.component!!.className)
        return i!!
    }

    /** Opens the main screen from intent and waits for its first order counts (sent with the token). */
    private fun openMain(i: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
        // The first tab's title gains a newline and a count only once the order counts arrive, so
        // this wait also shows the session's token is accepted.
        StandIn.waitFor { main.binding.tabLayout.getTitleView(0).text.contains("新订单\n") }
        assertFalse(main.isFinishing)
        return main
    }

    /**
     * Sorting the spans by their start gives index 0 to the first link in the text. For example,
     * index 1 in tvAgreement opens the 隐私协议 page in agreementLinks_showStandInPages.
     */
    private fun clickSpan(tv: TextView, index: Int) {
        val text = tv.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }[index].onClick(tv)
    }

    @Test
    fun start_opensLoginWithoutTokenAndMainWithIt() {
        // A first start without a session must reach the login screen; after loginAs, a second
        // start must go straight to MainActivity.
        openLogin(false)
        StandIn.loginAs("13800000001")
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val i = started(start, MainActivity::class.java)
        assertTrue(start.isFinishing)
        // from_login is false when the main screen is reached from the start screen rather than
        // after a login.
        assertFalse(i.getBooleanExtra("from_login", false))
        openMain(i)
    }

    @Test
    fun agreement_dialogOnFirstStartAndTickNeededToLogin() {
        val login = openLogin(false)
        val dialog = login.supportFragmentManager.findFragmentByTag("agreementDialog") as AgreementDialog
        assertTrue(dialog.dialog!!.isShowing)
        assertTrue(dialog.binding.tvContent.text.contains("你可阅读用户协议、隐私政策、平台服务规则了解详细信息"))
        assertEquals("我已阅读并同意《用户协议》和《隐私协议》、平台服务规则", login.binding.tvAgreement.text.toString())
        login.enter("13800000001", "123456")
        // With the box unticked, the login is refused locally: a toast, the read-agreement hint
        // shown, and no activity started.
        login.binding.btnLogin.performClick()
        assertEquals("需阅读并同意《用户协议》和《隐私协议》", toast())
        assertEquals(View.VISIBLE, login.binding.tvReadAgreement.visibility)
        assertNull(shadowOf(login).nextStartedActivity)
        // Refusing leaves the app.
        val other = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        StandIn.waitFor { other.supportFragmentManager.findFragmentByTag("agreementDialog") != null }
        (other.supportFragmentManager.findFragmentByTag("agreementDialog") as AgreementDialog).binding.tvNegative.performClick()
        assertTrue(other.isFinishing)
        // Accepting on the first dialog stores the agreement, which removes the dialog and keeps
        // it from showing on the next start.
        dialog.binding.tvPositive.performClick()
        StandIn.waitFor { !dialog.isAdded }
        // Agreed once: the next start shows no dialog.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Waits for the agreement text so the screen has finished setup before the test checks
        // that no dialog was added.
        StandIn.waitFor { again.binding.tvAgreement.text.contains("平台服务规则") }
        assertNull(again.supportFragmentManager.findFragmentByTag("agreementDialog"))
    }

    @Test
    fun agreementLinks_showStandInPages() {
        val login = openLogin()
        clickSpan(login.binding.tvAgreement, 1)
        var page = Robolectric.buildActivity(AgreementActivity::class.java, started(login, AgreementActivity::class.java)).setup().get()
        // The page loads its content with loadDataWithBaseURL, so waiting on the shadow's last
        // such call waits for the agreement to arrive.
        StandIn.waitFor { shadowOf(page.binding.webview).lastLoadDataWithBaseURL != null }
        assertEquals("隐私协议", page.binding.rlHead.tvTitle.text.toString())
        assertTrue(shadowOf(page.binding.webview).lastLoadDataWithBaseURL.data.contains("我们仅收集提供服务所必需的信息"))
        // The custom (type 5) link of the first-run dialog.
        val dialog = login.supportFragmentManager.findFragmentByTag("agreementDialog") as AgreementDialog
        // The dialog's link starts its page through the login activity that hosts it, so the start
        // is looked for on login.
        clickSpan(dialog.binding.tvContent, 2)
        page = Robolectric.buildActivity(AgreementActivity::class.java, started(login, AgreementActivity::class.java)).setup().get()
        StandIn.waitFor { shadowOf(page.binding.webview).lastLoadDataWithBaseURL != null }
        assertEquals("平台服务规则", page.binding.rlHead.tvTitle.text.toString())
        assertTrue(shadowOf(page.binding.webview).lastLoadDataWithBaseURL.data.contains("骑手接单后取消需确认"))
    }

    @Test
    fun agreementUpdate_mainScreenAsksAgainAfterAChange() {
        StandIn.loginAs("13800000001")
        val first = openMain(Intent().putExtra("from_login", true))
        // The main screen stores the agreement times it has seen; while they are unchanged, no
        // dialog is shown.
        StandIn.waitFor { SharedPreferenceUtil.getString("agreementTime").isNotEmpty() }
        assertNull(first.supportFragmentManager.findFragmentByTag("agreementDialog"))
        // Changing the first agreement's update_time on the server makes the stored record out of
        // date, so the next main screen asks again.
        StandIn.server.state().getJSONArray("agreements").getJSONObject(0).put("update_time", "2025-06-01 00:00:00")
        val main = openMain(Intent().putExtra("from_login", true))
        StandIn.waitFor { main.supportFragmentManager.findFragmentByTag("agreementDialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("agreementDialog") as AgreementDialog
        assertEquals("服务协议和隐私政策已更新", dialog.binding.tvTitle.text.toString())
        // The new time is not stored when the dialog appears, only when it is accepted.
        assertFalse(SharedPreferenceUtil.getString("agreementTime").contains("2025-06-01"))
        dialog.binding.tvPositive.performClick()
        // The stored value starts with the accepted update_time and a comma, so it holds more than
        // that one time.
        assertTrue(SharedPreferenceUtil.getString("agreementTime").startsWith("2025-06-01 00:00:00,"))
    }

    @Test
    fun passwordLogin_opensMainScreenAndStoresSession() {
        val login = openLogin()
        login.binding.etTel.setText("13800000001")
        // Login stays disabled until both phone and password are filled in.
        assertFalse(login.binding.btnLogin.isEnabled)
        login.binding.etPassword.setText("123456")
        assertTrue(login.binding.btnLogin.isEnabled)
        login.binding.btnLogin.performClick()
        val i = started(login, MainActivity::class.java)
        assertTrue(i.getBooleanExtra("from_login", false))
        assertEquals("登录成功", toast())
        assertTrue(login.isFinishing)
        // The token the app holds must be one the server issued, and the same value is saved for
        // later starts.
        assertTrue(StandIn.server.state().getJSONObject("tokens").containsKey(GlobalVariables.token))
        assertEquals(GlobalVariables.token, SharedPreferenceUtil.getString("token"))
        // Merchant 1001 is the seeded merchant for this phone.
        assertEquals("1001", GlobalVariables.merchant!!.merchant_id)
        assertTrue(SharedPreferenceUtil.getString("merchant").contains("滨江小厨"))
        openMain(i)
    }

    @Test
    fun wrongPassword_showsMessageThenImageCaptchaUnlocks() {
        val login = openLogin()
        login.enter("13800000001", "654321")
        login.binding.btnLogin.performClick()
        waitToast("账号或密码错误")
        // The first failure only shows a message, and the captcha row stays hidden.
        assertEquals(View.GONE, login.binding.rlImageCode.visibility)
        login.binding.btnLogin.performClick()
        // Toasts are counted because the second failure shows the same message as the first.
        StandIn.waitFor { ShadowToast.shownToastCount() == 2 }
        login.binding.btnLogin.performClick()
        // After two failures, the third press is refused until an image code is given, and the
        // captcha row appears.
        waitToast("请输入图形验证码")
        assertEquals(View.VISIBLE, login.binding.rlImageCode.visibility)
        // vid is a private field of LoginActivity, read by reflection. It names the captcha the
        // server issued, which lets the test ask the server for its answer.
        val vid = LoginActivity::class.java.getDeclaredField("vid").apply { isAccessible = true }
        // Both the captcha id and the image must be there before a code is typed.
        StandIn.waitFor { (vid.get(login) as String).isNotEmpty() && login.binding.ivVerifyImage.drawable is BitmapDrawable }
        // Login stays disabled while the image code field is empty.
        assertFalse(login.binding.btnLogin.isEnabled)
        // A wrong image code fetches a new captcha.
        val firstVid = vid.get(login) as String
        // A code that does not match the captcha: the failed login fetches a new captcha, so vid
        // changes.
        login.binding.etImageCode.setText("0000")
        login.binding.etPassword.setText("123456")
        login.binding.btnLogin.performClick()
        StandIn.waitFor { vid.get(login) != firstVid }
        // captchaCode gives the right answer for the current vid, so this retry logs in.
        login.binding.etImageCode.setText(StandIn.server.captchaCode(vid.get(login) as String))
        login.binding.btnLogin.performClick()
        started(login, MainActivity::class.java)
        assertEquals("1001", GlobalVariables.merchant!!.merchant_id)
    }

    @Test
    fun smsCode_needsPhoneCountsDownAndLogsIn() {
        val login = openLogin()
        // Switching to code login shows the SMS code row.
        login.binding.llCodeLogin.performClick()
        assertEquals(View.VISIBLE, login.binding.rlCode.visibility)
        login.binding.tvSendCode.performClick()
        assertEquals("请填写手机号", toast())
        login.binding.etTel.setText("13800000001")
        login.binding.tvSendCode.performClick()
        waitToast("短信验证码已下发到您的手机，请注意查收")
        // A successful send starts a 60-second countdown shown in the button's text.
        assertEquals("重新获取 60s", login.binding.tvSendCode.text.toString())
        login.binding.tvSendCode.performClick()
        // A press during the countdown is refused locally and the toast gives the seconds left.
        assertEquals("还需60秒才能发送短信验证码", toast())
        // Moving the main looper's clock 61 seconds forward runs the countdown to its end and
        // restores the plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新获取", login.binding.tvSendCode.text.toString())
        login.binding.etCode.setText(StandIn.server.lastSmsCode("13800000001"))
        login.binding.btnLogin.performClick()
        openMain(started(login, MainActivity::class.java))
        assertEquals("1001", GlobalVariables.merchant!!.merchant_id)
    }

    @Test
    fun smsSignUp_unknownPhoneGetsHeadOfficeRow() {
        val login = openLogin()
        login.binding.etTel.setText("13800000001")
        // With a phone the server knows, code login keeps the team phone row hidden.
        login.binding.llCodeLogin.performClick()
        StandIn.waitFor { login.binding.rlTeamTel.visibility == View.GONE }
        // The unknown phone is typed with focus on etTel, then focus moves to etCode; the team row
        // is expected to appear only after that change.
        login.binding.etTel.requestFocus()
        login.binding.etTel.setText("13900000009")
        login.binding.etCode.requestFocus()
        StandIn.waitFor { login.binding.rlTeamTel.visibility == View.VISIBLE }
        login.binding.tvSendCode.performClick()
        StandIn.waitFor { StandIn.server.lastSmsCode("13900000009") != null }
        login.binding.etCode.setText(StandIn.server.lastSmsCode("13900000009"))
        // An unknown phone signs up under the team given by this team phone, as the team name
        // checked below shows.
        login.binding.etTeamTel.setText("4000000001")
        login.binding.btnLogin.performClick()
        openMain(started(login, MainActivity::class.java))
        assertEquals("13900000009", GlobalVariables.merchant!!.tel)
        assertEquals("速达配送", GlobalVariables.merchant!!.team.team_name)
    }

    @Test
    fun twoTeams_chooseTeamThenMainScreen() {
        val login = openLogin()
        // This phone has two merchants, so login starts ChooseTeamActivity instead of MainActivity
        // and the login screen stays open.
        login.enter("13800000002", "123456")
        login.binding.btnLogin.performClick()
        val i = started(login, ChooseTeamActivity::class.java)
        assertEquals("13800000002", i.getStringExtra("tel"))
        // The intent carries the phone and a login_type of "1" for this password login.
        assertEquals("1", i.getStringExtra("login_type"))
        assertFalse(login.isFinishing)
        val choose = Robolectric.buildActivity(ChooseTeamActivity::class.java, i).setup().get()
        StandIn.waitFor { choose.binding.lvTeam.adapter?.count == 2 }
        // Item 1 is the second team, and picking it logs in as merchant 1003 and opens the main
        // screen.
        shadowOf(choose.binding.lvTeam).performItemClick(1)
        val main = started(choose, MainActivity::class.java)
        assertEquals("登录成功", toast())
        assertEquals("1003", GlobalVariables.merchant!!.merchant_id)
        openMain(main)
    }

    /**
     * Returns the login screen, the reset activity and its first step, taken from fl_fragment,
     * which the reset tests then drive.
     */
    private fun openReset(): Triple<LoginActivity, ResetPasswordActivity, ResetPasswordFragment1> {
        val login = openLogin()
        login.binding.btnResetPassword.performClick()
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, started(login, ResetPasswordActivity::class.java)).setup().get()
        return Triple(login, reset, reset.supportFragmentManager.findFragmentById(R.id.fl_fragment) as ResetPasswordFragment1)
    }

    @Test
    fun resetPassword_thenLoginWithNewPassword() {
        val (login, reset, step1) = openReset()
        // Next stays disabled until a phone is entered.
        assertFalse(step1.binding.btnNext.isEnabled)
        step1.binding.etTel.setText("13800000001")
        step1.binding.btnNext.performClick()
        // For a phone with one team, Next sends an SMS code and shows the password step.
        StandIn.waitFor { reset.binding.llSetPassword.visibility == View.VISIBLE }
        reset.binding.etCode.setText(StandIn.server.lastSmsCode("13800000001"))
        reset.binding.etPassword.setText("654321")
        reset.binding.etRePassword.setText("654321")
        reset.binding.btnConfirm.performClick()
        waitToast("密码修改成功，请重新登录")
        assertTrue(reset.isFinishing)
        // Back on the login screen, with no session left by the reset.
        StandIn.waitFor { GlobalVariables.token.isEmpty() }
        login.enter("13800000001", "654321")
        login.binding.btnLogin.performClick()
        started(login, MainActivity::class.java)
    }

    @Test
    fun resetPassword_phoneOfTwoTeamsNeedsTeamCode() {
        val (_, reset, step1) = openReset()
        step1.binding.etTel.setText("13800000002")
        step1.binding.btnNext.performClick()
        // A phone with two teams needs a team code before an SMS can be sent, so the login name
        // row appears.
        waitToast("请选择团队编码")
        assertEquals(View.VISIBLE, step1.binding.rlLoginName.visibility)
        assertFalse(step1.binding.btnNext.isEnabled)
        step1.binding.btnFindLoginName.performClick()
        // MultiTeamDialog is added to step 1's child fragment manager, not to the activity's.
        StandIn.waitFor { step1.childFragmentManager.fragments.any { it is MultiTeamDialog } }
        val dialog = step1.childFragmentManager.fragments.first { it is MultiTeamDialog } as MultiTeamDialog
        StandIn.waitFor { dialog.binding.lvTeam.adapter?.count == 2 }
        shadowOf(dialog.binding.lvTeam).performItemClick(1)
        // Picking the second team fills in that team's login name.
        assertEquals("sl1003", step1.binding.etLoginName.text.toString())
        step1.binding.btnNext.performClick()
        StandIn.waitFor { reset.binding.llSetPassword.visibility == View.VISIBLE }
        // The SMS code for this reset is kept under a key made of the phone, an @ and the login
        // name.
        assertNotNull(StandIn.server.lastSmsCode("13800000002@sl1003"))
    }
}
