package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import android.view.View

/**
 * The delivery fee of an order, row by row, from the String arguments of newInstance. With
 * "show_fee_desc" a pricing-rule line shows, and tapping it runs the setOnFeeDescClick callback.
 */
class PayFeeDialog : InfoDialog() {
    private var onFeeDescClick: (() -> Unit)? = null

    companion object {
        fun newInstance(args: Bundle): PayFeeDialog {
            val dialog = PayFeeDialog()
            dialog.arguments = args
            return dialog
        }
    }

    fun setOnFeeDescClick(onFeeDescClick: () -> Unit) {
        this.onFeeDescClick = onFeeDescClick
    }

    override fun initVariables() {
        val args = requireArguments()
        binding.tvTitle.text = "费用明细"
        binding.addRow("配送费", "¥${args.getString("primary_merchant_pay_fee") ?: "0"}")
        binding.addRow("小费", "¥${args.getString("tip") ?: "0"}")
        binding.addRow("优惠券", "-¥${args.getString("coupon_amount") ?: "0"}")
        binding.addRow("立减", "-¥${args.getString("third_discount_money") ?: "0"}")
        // The same codes as the send dialog's payment way.
        binding.addRow(
            "支付方式", when (args.getString("pay_type")) {
                "2" -> "扣储备金"
                "1" -> "事后结算"
                else -> args.getString("pay_type")
            }
        )
        binding.addRow("实付", "¥${args.getString("merchant_pay_fee") ?: "0"}")
        if (args.getBoolean("show_fee_desc")) {
            binding.tvLink.visibility = View.VISIBLE
            binding.tvLink.text = "查看计价规则"
            binding.tvLink.setOnClickListener { onFeeDescClick?.invoke() }
        }
        binding.tvClose.setOnClickListener { dismiss() }
    }
}
