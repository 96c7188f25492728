/*
 * Handles the appointment time dialog's result for a send-order dialog. On a selection it shows
 * the chosen day and time, stores the parsed timestamp as preTime and timeIndex, marks the time as
 * user-chosen and refreshes delivery data; the dialog is dismissed either way.
 */
package com.evsatro.runfast.ui.dialog

import com.evsatro.runfast.utils.PreTimeUtils
import com.evsatro.runfast.utils.TimeUtils

internal class SendOrderDialogPreTimeSelected(private val sendOrderDialog: SendOrderDialog) :
    Function5<Boolean, String, String, String, AppointmentTimeDialog, Unit> {
    override fun invoke(selected: Boolean, day: String, dayName: String, time: String, dialog: AppointmentTimeDialog) {
        if (selected) {
            sendOrderDialog.binding.tvPreTime.text = "$dayName $time"
            val timeStamp = TimeUtils.dateTimeStamp("$day $time")
            sendOrderDialog.preTime = timeStamp?.toLongOrNull() ?: 0
            sendOrderDialog.viewModel.timeIndex = sendOrderDialog.preTime
            sendOrderDialog.viewModel.isUserSelectTime = true
            // A timestamp that is missing or not a number leaves preTime at 0, which picks the
            // fixed immediate-delivery label instead of a formatted time.
            sendOrderDialog.setPreTime(if (sendOrderDialog.preTime > 0) PreTimeUtils.getPreTims(sendOrderDialog.preTime) else "立即送达")
            sendOrderDialog.getServerDelivery()
        }
        dialog.dismiss()
    }
}
