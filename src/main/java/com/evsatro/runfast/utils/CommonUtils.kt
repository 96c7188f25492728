/*
 * Gathers stateless app-wide helpers, exposed to Java through @JvmStatic. Helpers that need a
 * Context but take none use KeloopApplication.getInstance(), so they can run where no activity is
 * at hand. reLogin is the one that changes state: it tears down the session in a fixed order
 * before showing the login screen.
 */
package com.evsatro.runfast.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.util.Log
import com.evsatro.runfast.BuildConfig
import com.evsatro.runfast.application.KeloopApplication
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.push.PushHelper
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.login.LoginActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtils {
    private const val TAG = "CommonUtils"

    @JvmStatic
    fun toast(msg: String?) {
        ToastUtils.toast(msg)
    }

    @JvmStatic
    fun dp2px(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Opens the dialer with tel filled in.
     */
    @JvmStatic
    fun call(context: Context, tel: String?) {
        // A null tel gives "tel:", which opens the dialer with no number. ACTION_DIAL only fills
        // in the number and places no call itself.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${tel ?: ""}"))
        // A non-activity context, such as the application, has no task to start into, so NEW_TASK
        // is required there.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun copy(text: String) {
        val app = KeloopApplication.getInstance()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        toast("复制成功")
    }

    /**
     * Ends the session (pending calls, stored session, push tags) and opens the login screen as a
     * new task.
     */
    @JvmStatic
    fun reLogin() {
        // Pending requests are cancelled first so that none completes after the stored session has
        // been cleared.
        RetrofitWrap.cancelCalls()
        SharedPreferenceUtil.logout()
        GlobalVariables.logout()
        PushHelper.logout()
        val app = KeloopApplication.getInstance()
        // Started from the application context, which needs NEW_TASK. CLEAR_TASK removes every
        // activity of the old session, leaving only the login screen.
        app.startActivity(
            Intent(app, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    @JvmStatic
    fun tag(msg: String) {
        Log.d(TAG, msg)
    }

    /** Maker, model and Android version of the device. */
    @JvmStatic
    fun getPhoneVersion(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }

    /** e.g. "com.evsatro.runfast 8.1.4(814)" */
    @JvmStatic
    fun getAppInfo(): String {
        return "${KeloopApplication.getInstance().packageName} ${BuildConfig.VERSION_NAME}(${BuildConfig.VERSION_CODE})"
    }

    /** Current time as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun getTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /** Current date as "yyyy-MM-dd". */
    @JvmStatic
    fun getDate(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * Name of the process pid, read from /proc; null when it cannot be read.
     */
    @JvmStatic
    fun getProcessName(pid: Int): String? {
        return try {
            // cmdline holds the name followed by NUL padding, and trimming every char up to space
            // strips it. An empty file yields null.
            File("/proc/$pid/cmdline").readText().trim { it <= ' ' }.ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }
}
