package com.evsatro.runfast.ui.dialog

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentManager
import com.evsatro.runfast.model.OrderProcess
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.utils.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows the progress of an order, one row per step: the steps handed to show, or else those of
 * getOrderProcess. A line under them calls the courier when a phone number is known. The dialog
 * offers no action on the order, so its callback always reports that nothing was cancelled.
 */
class OrderLogDialog : InfoDialog() {
    private var orderId = ""
    private var courierTel = ""
    private var process: List<OrderProcess>? = null
    private var callback: ((isCancel: Boolean) -> Unit)? = null

    fun show(
        manager: FragmentManager,
        orderId: String,
        courierTel: String,
        status: String?,
        process: List<OrderProcess>? = null,
        pick_type: String? = null,
        callback: ((isCancel: Boolean) -> Unit)? = null
    ) {
        this.orderId = orderId
        this.courierTel = courierTel
        this.process = process
        this.callback = callback
        show(manager, "OrderLogDialog")
    }

    override fun initVariables() {
        binding.tvTitle.text = "订单进度"
        binding.tvClose.setOnClickListener { dismiss() }
        if (courierTel.isNotEmpty()) {
            binding.tvLink.visibility = View.VISIBLE
            binding.tvLink.text = "联系骑手 $courierTel"
            binding.tvLink.setOnClickListener { CommonUtils.call(mActivity, courierTel) }
        }
    }

    override fun fetchData() {
        val process = this.process
        if (!process.isNullOrEmpty()) {
            showProcess(process)
            return
        }
        RetrofitWrap.api.getOrderProcess(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<OrderProcess>>() {
                override fun onSuccess(res: List<OrderProcess>) {
                    showProcess(res)
                }
            })
            .let { composite.add(it) }
    }

    private fun showProcess(process: List<OrderProcess>) {
        for (step in process) {
            val label = if (step.desc.isNullOrEmpty()) step.status else "${step.status}\n${step.desc}"
            binding.addRow(label, secondsText(step.time))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke(false)
    }
}
