package com.evsatro.runfast.model

class AggregationAccountResult {
    var platform_balance: String? = null
    var balance: String? = null
}
