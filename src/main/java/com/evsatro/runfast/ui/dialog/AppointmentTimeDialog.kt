package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.evsatro.runfast.ui.main.MainActivityViewModel

/**
 * Picks the delivery time: "立即送达" or a slot of the merchant's delivery times
 * (MainActivityViewModel.loadTimes). The callback gets (selected, day "yyyy-MM-dd", day name,
 * time "HH:mm", dialog); immediate delivery comes with an empty day and time, cancel with
 * selected = false.
 */
class AppointmentTimeDialog : DialogFragment() {
    private var callback: ((Boolean, String, String, String, AppointmentTimeDialog) -> Unit)? = null
    private val slots = arrayListOf(arrayOf("", "立即送达", ""))
    private val mainViewModel: MainActivityViewModel by activityViewModels()

    fun show(manager: FragmentManager, callback: (Boolean, String, String, String, AppointmentTimeDialog) -> Unit) {
        this.callback = callback
        show(manager, "appointmentTime")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, arrayListOf("立即送达"))
        mainViewModel.times.observe(this) { days ->
            slots.subList(1, slots.size).clear()
            days.forEach { day -> day.times?.forEach { slots.add(arrayOf(day.date ?: "", day.title ?: "", it.time ?: "")) } }
            adapter.clear()
            adapter.addAll(slots.map { if (it[2].isEmpty()) it[1] else "${it[1]} ${it[2]}" })
        }
        mainViewModel.loadTimes()
        return AlertDialog.Builder(requireContext())
            .setTitle("选择送达时间")
            .setAdapter(adapter) { _, which -> callback?.invoke(true, slots[which][0], slots[which][1], slots[which][2], this) }
            .setNegativeButton("取消") { _, _ -> callback?.invoke(false, "", "", "", this) }
            .create()
    }
}
