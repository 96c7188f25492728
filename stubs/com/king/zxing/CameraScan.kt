// Stand-in for zxing-lite's CameraScan (com.king.zxing): the library is served but the CameraX it
// needs is not, so its classes cannot load. Reads the code that CaptureActivity returns.
package com.king.zxing

import android.content.Intent

object CameraScan {
    const val SCAN_RESULT = "SCAN_RESULT"

    @JvmStatic
    fun parseScanResult(data: Intent?): String? = data?.getStringExtra(SCAN_RESULT)
}
