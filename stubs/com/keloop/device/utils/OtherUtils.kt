// Stand-in for the device-id helper com.keloop.device.utils, which no registry serves: a stable id
// for this device, derived from the platform's build fields.
package com.keloop.device.utils

import android.os.Build
import java.util.UUID

object OtherUtils {
    @JvmStatic
    fun getDeviceid(): String {
        val fields = listOf(Build.BRAND, Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.BOARD, Build.HARDWARE, Build.FINGERPRINT)
        return UUID.nameUUIDFromBytes(fields.joinToString("|").toByteArray()).toString()
    }
}
