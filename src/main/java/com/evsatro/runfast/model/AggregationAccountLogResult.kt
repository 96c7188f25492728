package com.evsatro.runfast.model

/** One page of the platform account's money flow. */
class AggregationAccountLogResult {
    var list: List<Item> = emptyList()

    /** A change of money, with the balance after it. */
    class Item {
        var desc: String? = null
        var money: String? = null
        var balance: String? = null
        var create_time: String? = null
    }
}
