/*
 * Six per-status counts kept as nullable strings, so callers must parse them before any
 * arithmetic.
 */
package com.evsatro.runfast.model

class OrderStat {
    var wait_send_count: String? = null
    var wait_get_count: String? = null
    var wait_take_count: String? = null
    var send_count: String? = null
    var abnormal_count: String? = null
    var cancel_count: String? = null
}
