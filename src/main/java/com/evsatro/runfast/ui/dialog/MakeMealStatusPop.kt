package com.evsatro.runfast.ui.dialog

import android.content.Context
import android.graphics.Color
import com.evsatro.runfast.R
import com.evsatro.runfast.databinding.InfoDialogBinding
import com.evsatro.runfast.model.Order
import com.lxj.xpopup.core.CenterPopupView

/**
 * Shows the meal preparation of an order: its status text in the status colour and the time left
 * to get the meal ready (prepared_info.meal_times, seconds), in whole minutes.
 */
class MakeMealStatusPop(context: Context, private val order: Order) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.info_dialog

    override fun onCreate() {
        val info = order.prepared_info
        InfoDialogBinding.bind(popupImplView).apply {
            tvTitle.text = "出餐状态"
            addRow("订单", order.order_mark)
            val status = addRow("状态", info?.prepared_desc)
            // A malformed colour leaves the default text colour.
            try {
                status.tvValue.setTextColor(Color.parseColor(info?.prepared_color ?: "#333333"))
            } catch (e: IllegalArgumentException) {
            }
            val seconds = info?.meal_times ?: 0
            addRow("剩余出餐时间", if (seconds > 0) "${(seconds + 59) / 60}分钟" else "")
            tvClose.setOnClickListener { dismiss() }
        }
    }
}
