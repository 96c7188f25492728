package com.evsatro.runfast.utils

import android.content.res.Resources
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import com.evsatro.runfast.application.KeloopApplication
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest

private const val MIN_CLICK_INTERVAL = 500L

/**
 * Click listener that ignores taps coming less than MIN_CLICK_INTERVAL ms after the last handled
 * one.
 */
fun View.throttleClicks(action: () -> Unit) {
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClick
        if (last == null || now - last >= MIN_CLICK_INTERVAL) {
            lastClick = now
            action()
        }
    }
}

/** dp to px. */
@JvmName("intDp2px")
fun Int.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** dp to px. */
fun dp2px(dp: Int): Int = dp.dp2px()

/** px to dp. */
fun Int.getDp(): Int = (this / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** dp to px. */
fun getPx(dp: Int): Int = dp.dp2px()

/** Lower-case hex MD5 of the UTF-8 bytes of s. */
fun md5(s: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}

@JvmName("stringMd5")
fun String.md5(): String = md5(this)

/** Largest value, null for an empty list. */
fun Iterable<BigDecimal>.max(): BigDecimal? = maxOrNull()

/** Smallest value, null for an empty list. */
fun Iterable<BigDecimal>.min(): BigDecimal? = minOrNull()

/** Rounds half up to scale decimals. */
fun BigDecimal.round(scale: Int): BigDecimal = setScale(scale, RoundingMode.HALF_UP)

fun colorResources(resId: Int): Int = ContextCompat.getColor(KeloopApplication.getInstance(), resId)
