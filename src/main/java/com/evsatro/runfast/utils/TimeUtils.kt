package com.evsatro.runfast.utils

import android.view.View
import android.widget.TextView
import com.evsatro.runfast.model.Order
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /** Epoch seconds as "MM-dd HH:mm". */
    fun getMDHMDate(seconds: Long): String {
        return SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(seconds * 1000))
    }

    /** Whole minutes in a span of seconds. */
    fun getMinute(seconds: Long): String {
        return (seconds / 60).toString()
    }

    /** "yyyy-MM-dd HH:mm" to epoch seconds, null when the text does not parse. */
    fun dateTimeStamp(text: String): String? {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(text)?.let { (it.time / 1000).toString() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Time texts of a Meituan-aggregated order: stateTv gets the state or the promised delivery
     * time, timeTv the time of the order's latest step followed by that step.
     */
    fun disMtOrderTime(stateTv: TextView, timeTv: TextView, order: Order) {
        stateTv.text = when (order.status) {
            "6" -> "已完成"
            "7" -> "已取消"
            else -> if (!order.send_time_desc.isNullOrEmpty()) order.send_time_desc
            else if (order.pre_times == 0L) "立即送达" else "${getMDHMDate(order.pre_times)}送达"
        }
        val (time, step) = when (order.status) {
            "2", "3" -> order.send_times to "发单"
            "4", "5", "10" -> order.receive_times to "抢单"
            "6" -> order.over_times to "完成"
            "7" -> order.update_times to "取消"
            else -> order.order_times to "下单"
        }
        timeTv.visibility = View.VISIBLE
        timeTv.text = time?.toLongOrNull()?.let { getMDHMDate(it) + step } ?: ""
    }
}
