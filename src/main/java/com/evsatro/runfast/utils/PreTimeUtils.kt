package com.evsatro.runfast.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Delivery time text of the send dialog: "立即送达" for no time, else "MM-dd HH:mm".
 */
object PreTimeUtils {
    private const val PATTERN = "MM-dd HH:mm"

    /** Epoch seconds to text; 0 or less is "立即送达". */
    fun getPreTims(seconds: Long): String {
        if (seconds <= 0) return "立即送达"
        return SimpleDateFormat(PATTERN, Locale.CHINA).format(Date(seconds * 1000))
    }

    /**
     * Text "MM-dd HH:mm" back to epoch seconds, in this year or, if that lies more than a day
     * back, the next one. Unreadable text gives 0.
     */
    fun getPreTime(text: String): Long {
        val date = try {
            SimpleDateFormat(PATTERN, Locale.CHINA).parse(text.trim())
        } catch (e: Exception) {
            null
        } ?: return 0
        val now = Calendar.getInstance()
        val time = Calendar.getInstance().apply {
            this.time = date
            set(Calendar.YEAR, now.get(Calendar.YEAR))
        }
        if (time.timeInMillis < now.timeInMillis - 24 * 3600 * 1000L) time.add(Calendar.YEAR, 1)
        return time.timeInMillis / 1000
    }
}
