/*
 * Bundles order counts, ids and an orders list that defaults to empty.
 */
package com.evsatro.runfast.model

class OrderResult {
    var order_stat: OrderStat? = null
    var ids: String? = null
    var order_dow_count: OrderDownCount? = null
    var orders: List<Order> = ArrayList()
}
