// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
// serves: only the privacy consent that the app gives is recorded.
package com.baidu.location

class LocationClient {
    companion object {
        @Volatile
        var isAgreePrivacy = false
            private set

        @JvmStatic
        fun setAgreePrivacy(agree: Boolean) {
            isAgreePrivacy = agree
        }
    }
}
