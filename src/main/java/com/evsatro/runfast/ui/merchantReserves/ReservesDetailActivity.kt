package com.evsatro.runfast.ui.merchantReserves

import com.evsatro.runfast.model.ReservesLogResult
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.ui.listPage.PagedListPageActivity

/** The reserves flow of all dates and types (getFundLogs), newest first. */
class ReservesDetailActivity : PagedListPageActivity<ReservesLogResult.Item>("储备金明细") {
    // Empty dates and type 0 ask for the whole range and every type.
    override fun page(page: Int) = RetrofitWrap.api.getFundLogs("", "", 0, page).map { it.list }

    override fun text(row: ReservesLogResult.Item) = "${row.desc}  ${row.money}元" to "${row.create_time}  余额${row.balance}元"
}
