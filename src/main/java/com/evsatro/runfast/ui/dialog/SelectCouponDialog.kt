/*
 * onCreateDialog shows the "不使用优惠券" entry at once, then asks getUsableCoupons for the "payFee"
 * argument (default "0"). The answer is appended to coupons and the adapter is redrawn from it, so
 * list positions match the coupons indexes the click handler uses. show sets the current id and
 * callback; the request is disposed in onDestroy.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.evsatro.runfast.model.Coupon
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Lists the coupons usable for the fee in argument "payFee", after "不使用优惠券" (log_id "0").
 * The current coupon is ticked; the picked one goes to the callback.
 */
class SelectCouponDialog : DialogFragment() {
    /**
     * "-1" matches no log_id, so nothing is ticked unless show sets an id.
     */
    private var couponId = "-1"
    private var callback: ((Coupon?) -> Unit)? = null
    /**
     * Always holds the no-coupon entry first, so row 0 means no coupon.
     */
    private val coupons = arrayListOf(Coupon("0", "不使用优惠券"))
    private val composite = CompositeDisposable()
    private lateinit var adapter: ArrayAdapter<String>

    fun show(manager: FragmentManager, couponId: String, callback: (Coupon?) -> Unit) {
        this.couponId = couponId
        this.callback = callback
        show(manager, "selectCoupon")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList<String>())
        showCoupons()
        composite.add(
            RetrofitWrap.api.getUsableCoupons(arguments?.getString("payFee") ?: "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<Coupon>>() {
                    override fun onSuccess(res: List<Coupon>) {
                        coupons.addAll(res)
                        showCoupons()
                    }
                })
        )
        // A tap passes the Coupon at that index; 取消 calls nothing.
        return AlertDialog.Builder(requireContext())
            .setTitle("选择优惠券")
            .setAdapter(adapter) { _, which -> callback?.invoke(coupons[which]) }
            .setNegativeButton("取消", null)
            .create()
    }

    private fun showCoupons() {
        adapter.clear()
        // The tick compares log_id with couponId. For example, couponId "0" ticks 不使用优惠券.
        adapter.addAll(coupons.map { (if (it.log_id == couponId) "✓ " else "") + it.coupon_desc })
    }

    override fun onDestroy() {
        // Disposes the coupon request if the dialog is destroyed before the answer arrives.
        composite.clear()
        super.onDestroy()
    }
}
