package com.evsatro.runfast.ui.merchantReserves

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class ReservesRechargeActivity : PlainPageActivity("储备金充值")
