/*
 * Creates the speech engine once, on the application context. When it starts successfully, its
 * language is set to Chinese. The outcome of startup is published through
 * GlobalVariables.ttsInitSuc.
 */
package com.evsatro.runfast.utils

import android.content.Context
import android.speech.tts.TextToSpeech
import com.evsatro.runfast.global.GlobalVariables
import java.util.Locale

/**
 * Holds the app's TextToSpeech engine. GlobalVariables.ttsInitSuc tells whether it is ready.
 */
object TTSSpeaker {
    private var tts: TextToSpeech? = null

    fun init(context: Context) {
        if (tts != null) return
        tts = TextToSpeech(context.applicationContext) { status ->
            GlobalVariables.ttsInitSuc = status == TextToSpeech.SUCCESS
            if (status == TextToSpeech.SUCCESS) tts?.language = Locale.CHINA
        }
    }
}
