package com.evsatro.runfast.ui.merchantReserves

import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows the reserves balance and the order count left (getBalance) as two rows. Api.kt holds no
 * top-up request, so there is nothing to pay here.
 */
class ReservesRechargeActivity : ListPageActivity("储备金充值") {
    override fun fetchData() {
        composite.add(
            RetrofitWrap.api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {
                    override fun onSuccess(res: JSONObject) {
                        binding.recyclerView.adapter = TwoLineAdapter(
                            listOf("储备金余额" to "${res.getString("balance")}元", "剩余订单条数" to "${res.getString("order_count")}条"), { it })
                    }
                })
        )
    }
}
