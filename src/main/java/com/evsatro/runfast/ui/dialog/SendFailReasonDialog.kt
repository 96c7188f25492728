package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import com.evsatro.runfast.model.SendFailReason

/**
 * Shows why an order could not be sent: one row per channel with its reason ("reasons"), then
 * when the sending failed ("send_fail_time").
 */
class SendFailReasonDialog : InfoDialog() {

    companion object {
        fun newInstance(args: Bundle): SendFailReasonDialog {
            val dialog = SendFailReasonDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun initVariables() {
        binding.tvTitle.text = "发单失败原因"
        arguments?.getParcelableArrayList<SendFailReason>("reasons")?.forEach {
            binding.addRow(it.delivery_name, it.reason)
        }
        binding.addRow("发单时间", secondsText(arguments?.getString("send_fail_time")))
        binding.tvClose.setOnClickListener { dismiss() }
    }
}
