package com.evsatro.runfast.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.evsatro.runfast.application.KeloopApplication

/**
 * Toasts with the application context, posted to the main thread when called from another one.
 * Null or empty messages show nothing.
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun toast(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    fun longToast(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        val action = Runnable { Toast.makeText(KeloopApplication.getInstance(), msg, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }
}
