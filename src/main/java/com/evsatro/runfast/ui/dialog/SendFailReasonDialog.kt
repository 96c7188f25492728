package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.InfoDialogBinding
import com.evsatro.runfast.model.SendFailReason

/**
 * Shows why an order could not be sent: one row per channel with its reason ("reasons"), then
 * when the sending failed ("send_fail_time").
 */
class SendFailReasonDialog : BaseDialogFragment<InfoDialogBinding>() {

    companion object {
        fun newInstance(args: Bundle): SendFailReasonDialog {
            val dialog = SendFailReasonDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): InfoDialogBinding {
        return InfoDialogBinding.inflate(inflater, container, false)
    }

    override fun initVariables() {
        binding.tvTitle.text = "发单失败原因"
        arguments?.getParcelableArrayList<SendFailReason>("reasons")?.forEach {
            binding.addRow(it.delivery_name, it.reason)
        }
        binding.addRow("发单时间", secondsText(arguments?.getString("send_fail_time")))
        binding.tvClose.setOnClickListener { dismiss() }
    }

    override fun fetchData() {
    }
}
