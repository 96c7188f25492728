// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no registry serves: no
// map is drawn by it in this build; it records the privacy consent, the start and the coordinate
// type, and like the SDK refuses to start before the consent.
package com.baidu.mapapi

import android.content.Context

object SDKInitializer {
    @Volatile
    var isAgreePrivacy = false
        private set

    @Volatile
    var isInitialized = false
        private set

    @Volatile
    var coordType = CoordType.BD09LL
        private set

    @JvmStatic
    fun setAgreePrivacy(context: Context, agree: Boolean) {
        isAgreePrivacy = agree
    }

    @JvmStatic
    fun initialize(context: Context) {
        if (!isAgreePrivacy) throw IllegalStateException("Baidu map SDK: privacy not agreed")
        isInitialized = true
    }

    @JvmStatic
    fun setCoordType(type: CoordType) {
        coordType = type
    }
}
