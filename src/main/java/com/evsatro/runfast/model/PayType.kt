package com.evsatro.runfast.model

/**
 * The merchant's pay types for team sends: pay_type is the configured one, pay_types lists each
 * {pay_type, name}; balance is the reserves, is_open_self_delivery "1" offers self delivery.
 */
class PayType {
    var pay_type: String? = null
    var pay_types: List<Map<String, String>>? = null
    var balance: String? = null
    var is_open_self_delivery: String? = null
}
