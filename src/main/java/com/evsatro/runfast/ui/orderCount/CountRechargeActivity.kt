package com.evsatro.runfast.ui.orderCount

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class CountRechargeActivity : PlainPageActivity("购买订单条数")
