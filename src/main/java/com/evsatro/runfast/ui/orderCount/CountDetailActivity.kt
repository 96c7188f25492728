package com.evsatro.runfast.ui.orderCount

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class CountDetailActivity : PlainPageActivity("订单条数明细")
