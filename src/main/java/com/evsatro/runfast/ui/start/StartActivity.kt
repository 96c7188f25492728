/*
 * Routes the launch. An empty stored token opens LoginActivity and any other value opens
 * MainActivity. This activity finishes immediately, so pressing back from the opened screen does
 * not return to it.
 */
package com.evsatro.runfast.ui.start

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.ui.login.LoginActivity
import com.evsatro.runfast.ui.main.MainActivity

/**
 * Launcher: a stored token opens the main screen, otherwise the login screen.
 */
class StartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = if (GlobalVariables.token.isEmpty()) LoginActivity::class.java else MainActivity::class.java
        startActivity(Intent(this, target))
        finish()
    }
}
