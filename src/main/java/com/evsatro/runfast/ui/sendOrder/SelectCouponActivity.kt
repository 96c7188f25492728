/*
 * Lets the user pick a coupon for an order and returns the choice as an activity result. The list
 * starts with a fixed no-coupon row whose log_id is "0". fetchData then appends the coupons the
 * API reports as usable for the pay_fee extra. The adapter ticks the row whose log_id equals the
 * incoming one, and a tap returns RESULT_OK with that row's log_id and finishes.
 */
package com.evsatro.runfast.ui.sendOrder

import android.content.Intent
import com.evsatro.runfast.model.Coupon
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists "不使用优惠券" (log_id "0") and the coupons usable for extra "pay_fee", with extra "log_id"
 * ticked; the picked log_id goes back.
 */
class SelectCouponActivity : ListPageActivity("选择优惠券") {
    /**
     * The no-coupon row is placed first so it is offered even when the request fails or returns
     * nothing. The adapter holds this same list, so later additions appear after
     * notifyDataSetChanged.
     */
    private val coupons = arrayListOf(Coupon("0", "不使用优惠券"))
    private var logId = "0"

    override fun initVariables() {
        // A missing extra falls back to "0", which ticks the no-coupon row.
        logId = intent.getStringExtra("log_id") ?: "0"
        binding.recyclerView.adapter = TwoLineAdapter(coupons, { it.coupon_desc to null }, { it.log_id == logId }) { coupon ->
            setResult(RESULT_OK, Intent().putExtra("log_id", coupon.log_id ?: "0"))
            finish()
        }
    }

    override fun fetchData() {
        composite.add(
            RetrofitWrap.api.getUsableCoupons(intent.getStringExtra("pay_fee") ?: "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<Coupon>>() {
                    override fun onSuccess(res: List<Coupon>) {
                        // Appends after the no-coupon row, which stays at position 0.
                        coupons.addAll(res)
                        binding.recyclerView.adapter?.notifyDataSetChanged()
                    }
                })
        )
    }
}
