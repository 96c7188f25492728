/*
 * The scanner opens from fetchData and again from the scan button; both use one result launcher,
 * which passes a non-empty code to send. send shows the code, posts it to the server, and puts
 * either the server's message or the error text into tvResult. Only a successful send posts
 * PUSH_REFRESH_ORDERS on the default EventBus.
 */
package com.evsatro.runfast.ui.scan

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.ScanSendOrdersActivityBinding
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.king.zxing.CameraScan
import com.king.zxing.CaptureActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Scans an order's code and sends the order through scanSendOrder; the answer is shown and the
 * order lists are refreshed after a send.
 */
class ScanSendOrdersActivity : BaseActivityNoP<ScanSendOrdersActivityBinding>() {
    private val scan = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val code = if (result.resultCode == Activity.RESULT_OK) CameraScan.parseScanResult(result.data) else null
        if (!code.isNullOrEmpty()) send(code)
    }

    override fun getViewBinding() = ScanSendOrdersActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = "扫码发单"
        binding.btnScan.setOnClickListener { scan.launch(Intent(this, CaptureActivity::class.java)) }
    }

    override fun initVariables() {}

    override fun fetchData() {
        // Launching from fetchData starts a scan as soon as the screen opens, without a tap.
        scan.launch(Intent(this, CaptureActivity::class.java))
    }

    private fun send(code: String) {
        binding.tvCode.text = "订单码：$code"
        composite.add(
            RetrofitWrap.api.scanSendOrder(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {
                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }

                    override fun onSuccess(res: JSONObject) {
                        // The response's message is preferred; when that field is absent, the
                        // fixed success text is shown.
                        showResult(res.getString("message") ?: "发单成功")
                        EventBus.getDefault().post(MessageEvent<Any>(EventAction.PUSH_REFRESH_ORDERS))
                    }

                    override fun onFail(error: NetErrorException) {
                        showResult(error.message)
                    }

                    override fun onFinish() {
                        // Dismisses the dialog from onStart on success and failure alike.
                        dismissProgressDialog()
                    }
                })
        )
    }

    private fun showResult(text: String) {
        binding.tvResult.text = text
        binding.tvResult.visibility = View.VISIBLE
    }
}
