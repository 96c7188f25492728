/*
 * Builds a two-wheel picker of preparation slots: days() computes the 15-minute slots for today
 * and tomorrow, and onCreateDialog puts the day labels on one wheel and refills the time wheel
 * whenever the day changes. On confirm, both wheel positions are read back into that same list.
 * show must be called so the callback is set before the dialog appears. The preselected day and
 * time travel in the fragment arguments, while the callback only lives in a field, which is why
 * onCreate dismisses a recreated instance.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.evsatro.runfast.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a meal-preparation time: a day ("今天"/"明天") and a quarter hour ("HH:mm", today's
 * starting after now). dateType and dateTime preselect an earlier choice. The callback gets
 * (confirmed, day, the time in epoch seconds, "HH:mm", this dialog); cancelling reports false.
 * type names the kind of time asked for; the meal-preparation time is the only one.
 */
class SelectTimeDialog(
    @Suppress("UNUSED_PARAMETER") type: String = "1",
    dateType: String = "",
    dateTime: String = ""
) : DialogFragment() {
    /**
     * Held only in memory, so a recreated instance has none; onCreate relies on that null to
     * detect recreation.
     */
    private var callback: ((Boolean, String?, Any?, String?, SelectTimeDialog) -> Unit)? = null

    /**
     * The preselection is kept in the arguments bundle, and onCreateDialog reads it back from
     * there rather than from the constructor parameters.
     */
    init {
        arguments = Bundle().apply {
            putString("dateType", dateType)
            putString("dateTime", dateTime)
        }
    }

    fun show(manager: FragmentManager, callback: (isClick: Boolean, title: String?, mealTime: Any?, takeTime: String?, dialog: SelectTimeDialog) -> Unit) {
        this.callback = callback
        show(manager, "selectTime")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val days = days()
        val view = layoutInflater.inflate(R.layout.select_time_dialog, null)
        val dayPicker = view.findViewById<NumberPicker>(R.id.np_day)
        val timePicker = view.findViewById<NumberPicker>(R.id.np_time)
        fun showTimes(day: Int) {
            val times = days[day].second.map { FORMAT.format(it.time) }
            // Clearing displayedValues before changing the range keeps NumberPicker from checking
            // the new maximum against the old, shorter array, for example when switching from 9
            // slots left today to tomorrow's 96.
            timePicker.displayedValues = null
            timePicker.minValue = 0
            timePicker.maxValue = times.size - 1
            timePicker.displayedValues = times.toTypedArray()
            // Set after the range because NumberPicker recomputes wrapping whenever min or max
            // changes.
            timePicker.wrapSelectorWheel = false
        }
        dayPicker.minValue = 0
        dayPicker.maxValue = days.size - 1
        dayPicker.displayedValues = days.map { it.first }.toTypedArray()
        dayPicker.setOnValueChangedListener { _, _, day -> showTimes(day) }
        // indexOfFirst gives -1 when the saved day is not offered, for example "今天" late at night
        // when no slots are left, and coerceAtLeast turns that into the first entry.
        val presetDay = days.indexOfFirst { it.first == arguments?.getString("dateType") }.coerceAtLeast(0)
        dayPicker.value = presetDay
        showTimes(presetDay)
        // A saved "HH:mm" that is no longer offered, such as a time already past, falls back to
        // the first slot in the same way.
        timePicker.value = days[presetDay].second.indexOfFirst { FORMAT.format(it.time) == arguments?.getString("dateTime") }.coerceAtLeast(0)

        return AlertDialog.Builder(requireContext())
            .setTitle("选择出餐时间")
            .setView(view)
            .setPositiveButton("确定") { _, _ ->
                val time = days[dayPicker.value].second[timePicker.value]
                // Sends epoch seconds (millis / 1000) together with the same "HH:mm" text FORMAT
                // shows on the wheel.
                callback?.invoke(true, days[dayPicker.value].first, time.timeInMillis / 1000, FORMAT.format(time.time), this)
            }
            .setNegativeButton("取消") { _, _ -> callback?.invoke(false, null, null, null, this) }
            .create()
    }

    /** Today's remaining quarter hours (when any are left) and all of tomorrow's. */
    private fun days(): List<Pair<String, List<Calendar>>> {
        // Rounds up to the next quarter hour, always strictly after now: 10:07 gives (0+1)*15 =
        // 10:15, 10:00 gives 10:15, and 10:50 gives 60, which the lenient Calendar rolls over to
        // 11:00.
        val today = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.MINUTE, (get(Calendar.MINUTE) / 15 + 1) * 15)
        }
        // Tomorrow's midnight is both the exclusive end of today's slots and the first slot of
        // tomorrow.
        val tomorrow = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Empty when rounding has already reached midnight, for example at 23:50, where 24:00
        // rolls to tomorrow 00:00.
        val todayTimes = quarters(today, tomorrow)
        val dayAfter = (tomorrow.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
        val result = ArrayList<Pair<String, List<Calendar>>>()
        // A day with no slots is left out, so "明天" may be the only entry and index 0.
        if (todayTimes.isNotEmpty()) result.add("今天" to todayTimes)
        result.add("明天" to quarters(tomorrow, dayAfter))
        return result
    }

    /**
     * Returns the slots in the half-open range [from, until) in 15-minute steps, so one full day
     * gives 96. Each entry is a clone, so later steps of the cursor do not change entries already
     * added.
     */
    private fun quarters(from: Calendar, until: Calendar): List<Calendar> {
        val list = ArrayList<Calendar>()
        val c = from.clone() as Calendar
        while (c.before(until)) {
            list.add(c.clone() as Calendar)
            c.add(Calendar.MINUTE, 15)
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after a configuration change the dialog has lost its caller.
        if (savedInstanceState != null && callback == null) dismissAllowingStateLoss()
    }

    private companion object {
        /**
         * Used both to label the slots and to match the preset dateTime, so the preset must be in
         * this same "HH:mm" form.
         */
        val FORMAT = SimpleDateFormat("HH:mm", Locale.CHINA)
    }
}
