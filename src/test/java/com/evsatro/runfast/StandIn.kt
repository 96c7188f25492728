package com.evsatro.runfast

import android.os.Looper
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.LoginBean
import com.evsatro.runfast.network.RetrofitWrap
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * Test support: the stand-in server on port 8089 (started once per JVM), waiting on the main
 * looper, and a login that stores the session as LoginActivity does.
 */
object StandIn {
    val server: StandInServer by lazy { StandInServer.start(8089) }

    /**
     * Starts the server if needed and reloads its seed state. Static state outlives a test in
     * Robolectric's sandbox, so the session goes too, and so does the default EventBus: its main
     * thread poster would stay stuck if a test ended with a post still queued on the looper.
     */
    fun reset() {
        server.reset()
        GlobalVariables.logout()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until cond holds; fails after timeoutMs. */
    fun waitFor(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Logs in by password (newLogin) and stores token and merchant in GlobalVariables. */
    fun loginAs(tel: String, password: String = "123456"): LoginBean {
        val params = mapOf(
            "login_type" to "1", "tel" to tel, "password" to password,
            "image_code" to "", "vid" to "", "login_lock" to "1"
        )
        val res = RetrofitWrap.api.newLogin(params).blockingFirst()
        GlobalVariables.token = res.token
        GlobalVariables.merchant = res.merchant
        return res
    }
}
