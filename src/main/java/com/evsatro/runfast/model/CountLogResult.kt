package com.evsatro.runfast.model

/** One page of the order-count log. */
class CountLogResult {
    var list: List<Item> = emptyList()

    /** A change of the order count by count. */
    class Item {
        var desc: String? = null
        var count: String? = null
        var create_time: String? = null
    }
}
