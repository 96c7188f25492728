package com.evsatro.runfast.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object Base64BitmapUtil {
    /** Decodes Base64 image data; null when it is not valid Base64 or not an image. */
    fun base64ToBitmap(base64: String): Bitmap? {
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
