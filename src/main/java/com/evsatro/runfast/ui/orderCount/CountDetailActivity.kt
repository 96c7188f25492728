package com.evsatro.runfast.ui.orderCount

import com.evsatro.runfast.model.CountLogResult
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.ui.listPage.PagedListPageActivity

/** The order-count log of all dates and types (getPackageLogs), newest first. */
class CountDetailActivity : PagedListPageActivity<CountLogResult.Item>("订单条数明细") {
    // Empty dates and type 0 ask for the whole range and every type.
    override fun page(page: Int) = RetrofitWrap.api.getPackageLogs("", "", 0, page).map { it.list }

    override fun text(row: CountLogResult.Item) = "${row.desc}  ${row.count}条" to row.create_time
}
