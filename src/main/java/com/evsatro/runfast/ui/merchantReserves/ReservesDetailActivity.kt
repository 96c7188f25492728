package com.evsatro.runfast.ui.merchantReserves

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class ReservesDetailActivity : PlainPageActivity("储备金明细")
