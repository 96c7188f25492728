package com.evsatro.runfast.ui.aggregationAccount

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class AggregationAccountActivity : PlainPageActivity("账户明细")
