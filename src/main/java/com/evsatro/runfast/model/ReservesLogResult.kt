package com.evsatro.runfast.model

/** One page of the reserves flow. */
class ReservesLogResult {
    var list: List<Item> = emptyList()

    /** A change of the reserves, with the balance after it. */
    class Item {
        var desc: String? = null
        var money: String? = null
        var balance: String? = null
        var create_time: String? = null
    }
}
