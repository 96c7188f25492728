package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks the delivery time: "立即送达" or a half-hour slot of today (from an hour ahead) or
 * tomorrow. The callback gets (selected, day "yyyy-MM-dd", day name, time "HH:mm", dialog);
 * immediate delivery comes with an empty day and time, cancel with selected = false.
 */
class AppointmentTimeDialog : DialogFragment() {
    private var callback: ((Boolean, String, String, String, AppointmentTimeDialog) -> Unit)? = null
    private val slots = ArrayList<Array<String>>()

    fun show(manager: FragmentManager, callback: (Boolean, String, String, String, AppointmentTimeDialog) -> Unit) {
        this.callback = callback
        show(manager, "appointmentTime")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        slots.clear()
        slots.add(arrayOf("", "立即送达", ""))
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
        val slot = Calendar.getInstance().apply {
            add(Calendar.MINUTE, 60 + 29)
            set(Calendar.MINUTE, if (get(Calendar.MINUTE) < 30) 0 else 30)
        }
        val end = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 2)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
        }
        val today = dayFormat.format(System.currentTimeMillis())
        while (slot.before(end)) {
            val day = dayFormat.format(slot.time)
            slots.add(arrayOf(day, if (day == today) "今天" else "明天", timeFormat.format(slot.time)))
            slot.add(Calendar.MINUTE, 30)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("选择送达时间")
            .setItems(slots.map { if (it[2].isEmpty()) it[1] else "${it[1]} ${it[2]}" }.toTypedArray()) { _, which ->
                callback?.invoke(true, slots[which][0], slots[which][1], slots[which][2], this)
            }
            .setNegativeButton("取消") { _, _ -> callback?.invoke(false, "", "", "", this) }
            .create()
    }
}
