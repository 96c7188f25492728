package com.evsatro.runfast.ui.aggregationAccount

import android.view.View
import com.evsatro.runfast.model.AggregationAccountLogResult
import com.evsatro.runfast.model.AggregationAccountResult
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.PagedListPageActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The platform account: its balance (getAccount) at the right of the title bar and its money flow
 * of all dates and types (getAccountLog), newest first.
 */
class AggregationAccountActivity : PagedListPageActivity<AggregationAccountLogResult.Item>("账户明细") {
    override fun fetchData() {
        super.fetchData()
        composite.add(
            RetrofitWrap.api.getAggregationAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<AggregationAccountResult>() {
                    override fun onSuccess(res: AggregationAccountResult) {
                        binding.rlHead.tvRight.text = "余额${res.balance}元"
                        binding.rlHead.tvRight.visibility = View.VISIBLE
                    }
                })
        )
    }

    // Empty dates and types 0 ask for the whole range and every type.
    override fun page(page: Int) = RetrofitWrap.api.getAggregationAccountLogs("", "", 0, 0, page).map { it.list }

    override fun text(row: AggregationAccountLogResult.Item) = "${row.desc}  ${row.money}元" to "${row.create_time}  余额${row.balance}元"
}
