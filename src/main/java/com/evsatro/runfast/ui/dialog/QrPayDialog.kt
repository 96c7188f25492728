/*
 * Builds the content in code: the amount, a 200 dp square QR image loaded with Glide from qrUrl,
 * and the selectable link. Polling runs only while the dialog is started. onStart schedules
 * checkPayStatus after 3 s, and every answer other than status "0", and every failure, schedules
 * the next check. onStop removes the pending check and disposes the request in flight. show must
 * set qrUrl, money and logId before onCreateDialog reads them; the fragment tag is "qrPay" plus
 * type.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Shows the pay QR code (the image at qrUrl, and the link as text) with the amount, and checks
 * every 3 s whether order logId is paid (status "0"). "我已支付" reports isRestart = false,
 * "刷新二维码" closes it with isRestart = true. type "2" is an order payment.
 */
class QrPayDialog : DialogFragment() {
    private var qrUrl = ""
    private var money = ""
    private var logId = ""
    private var okListener: ((Boolean) -> Unit)? = null
    private var paySuccessListener: (() -> Unit)? = null
    private val composite = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks in onStop finds whatever is pending.
     */
    private val checkPay = Runnable { checkPayStatus() }

    fun setOnOkButtonClickListener(listener: (isRestart: Boolean) -> Unit) {
        okListener = listener
    }

    fun setOnPaySuccessListener(listener: () -> Unit) {
        paySuccessListener = listener
    }

    fun show(manager: FragmentManager, qrUrl: String, money: String, logId: String, type: String) {
        this.qrUrl = qrUrl
        this.money = money
        this.logId = logId
        show(manager, "qrPay$type")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // 200 dp in pixels. At density 3 this is 600 px, giving 75 px side padding and 37 px top
        // padding (600 / 16 rounded down).
        val size = (200 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(size / 8, size / 16, size / 8, 0)
            addView(TextView(context).apply { text = money; textSize = 22f })
            addView(ImageView(context).also { Glide.with(this@QrPayDialog).load(qrUrl).into(it) }, size, size)
            addView(TextView(context).apply { text = qrUrl; setTextIsSelectable(true) })
        }
        return AlertDialog.Builder(context)
            .setTitle("扫码支付")
            .setView(content)
            .setPositiveButton("我已支付") { _, _ -> okListener?.invoke(false) }
            .setNeutralButton("刷新二维码") { _, _ -> okListener?.invoke(true) }
            .create()
    }

    override fun onStart() {
        super.onStart()
        // A dialog started again after onStop resumes polling with a fresh 3 s delay.
        handler.postDelayed(checkPay, 3000)
    }

    override fun onStop() {
        handler.removeCallbacks(checkPay)
        // Disposing the in-flight request keeps its answer from posting a new check after the
        // removal above.
        composite.clear()
        super.onStop()
    }

    private fun checkPayStatus() {
        composite.add(
            RetrofitWrap.api.getPayStatus(logId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {
                    override fun onSuccess(res: JSONObject) {
                        // A paid answer posts no further check, so polling ends. The listener
                        // runs, but the dialog is not dismissed here.
                        if (res.getString("status") == "0") paySuccessListener?.invoke()
                        else handler.postDelayed(checkPay, 3000)
                    }

                    // Failures retry on the same 3 s cycle, so polling continues until paid or
                    // stopped.
                    override fun onFail(error: NetErrorException) {
                        handler.postDelayed(checkPay, 3000)
                    }
                })
        )
    }
}
