package com.evsatro.runfast.utils

import android.content.res.Resources

object DisplayUtils {
    /** Height of the screen in pixels. */
    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels
}
