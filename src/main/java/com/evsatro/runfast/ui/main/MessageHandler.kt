/*
 * Binds a Handler to the supplied Looper. handleMessage discards every message it receives.
 */
package com.evsatro.runfast.ui.main

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class MessageHandler(looper: Looper) :
    Handler(looper) {
    override fun handleMessage(msg: Message) {
    }

}
