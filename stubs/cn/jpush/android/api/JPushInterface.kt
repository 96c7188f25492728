// Stand-in for JPush's JPushInterface (cn.jpush), which no registry serves: keeps the registration
// id, the settings and the subscribed tags in memory and reaches no server.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {
    @Volatile
    var isDebugMode = false
        private set

    @Volatile
    var isSmartPushEnabled = true
        private set

    /** Set by JPushUPSManager.registerToken; tags are kept only once it is set. */
    @Volatile
    var registrationId: String? = null
        private set

    /** The tags this device is subscribed to. */
    val tags: MutableSet<String> = LinkedHashSet()

    internal fun registered(id: String) {
        registrationId = id
        log("registered $id")
    }

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        isDebugMode = debug
    }

    @JvmStatic
    fun setSmartPushEnable(context: Context, enable: Boolean) {
        isSmartPushEnabled = enable
    }

    /** Replaces the subscribed tags; sequence only tags the request in the log. */
    @JvmStatic
    fun setTags(context: Context, sequence: Int, tags: Set<String>) {
        if (registrationId == null) return
        synchronized(this.tags) {
            this.tags.clear()
            this.tags.addAll(tags)
        }
        log("setTags #$sequence $tags")
    }

    @JvmStatic
    fun cleanTags(context: Context, sequence: Int) {
        synchronized(tags) { tags.clear() }
        log("cleanTags #$sequence")
    }

    private fun log(msg: String) {
        if (isDebugMode) Log.d("JPush", msg)
    }
}
