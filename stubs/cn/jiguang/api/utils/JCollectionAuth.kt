// Stand-in for JCore's JCollectionAuth (cn.jiguang), which no registry serves: records the user's
// consent; push registration works only after it is given.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    @Volatile
    var isAuth = false
        private set

    @Volatile
    var isAutoWakeup = true
        private set

    @JvmStatic
    fun setAuth(context: Context, auth: Boolean) {
        isAuth = auth
    }

    @JvmStatic
    fun enableAutoWakeup(context: Context, enable: Boolean) {
        isAutoWakeup = enable
    }
}
