package com.evsatro.runfast.application

import android.app.Application
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.storage.SharedPreferenceUtil

class KeloopApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // GlobalVariables reads this instance when first touched, so it is set before anything else.
        instance = this
        SharedPreferenceUtil.init(this)
        GlobalVariables.init()
    }

    companion object {
        private lateinit var instance: KeloopApplication

        @JvmStatic
        fun getInstance(): KeloopApplication = instance
    }
}
