// Stand-in for the AMap map SDK's MapsInitializer (com.amap.api.maps), which no registry serves:
// records the privacy notice and consent that the app gives before using the map.
package com.amap.api.maps

import android.content.Context

object MapsInitializer {
    @Volatile
    var isPrivacyShown = false
        private set

    @Volatile
    var isPrivacyAgreed = false
        private set

    @JvmStatic
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
        isPrivacyShown = isContains && isShow
    }

    @JvmStatic
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        isPrivacyAgreed = isAgree
    }
}
