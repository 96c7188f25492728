/*
 * Reads both values from the Bundle given to newInstance and fills an InfoDialog with five label
 * and value rows; 关闭 dismisses it.
 */
package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import com.evsatro.runfast.model.OrderAbnormalLog

/**
 * Shows who reported an order abnormal ("abnormalRole") and the report ("orderAbnormalLog").
 */
class AbnormalDialog : InfoDialog() {

    companion object {
        fun newInstance(args: Bundle): AbnormalDialog {
            val dialog = AbnormalDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun initVariables() {
        // A missing log leaves the courier, reason and description rows empty. secondsText shows
        // "" for a missing time or "0".
        val log = arguments?.getParcelable<OrderAbnormalLog>("orderAbnormalLog")
        binding.tvTitle.text = "异常信息"
        binding.addRow("上报方", arguments?.getString("abnormalRole"))
        binding.addRow("骑手", log?.courier_name)
        binding.addRow("异常原因", log?.abnormal_reason)
        binding.addRow("异常说明", log?.abnormal_desc)
        binding.addRow("上报时间", secondsText(log?.create_time))
        binding.tvClose.setOnClickListener { dismiss() }
    }
}
