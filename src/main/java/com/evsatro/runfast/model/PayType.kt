package com.evsatro.runfast.model

/**
 * The merchant's pay types for team sends: pay_type is the configured one, pay_types maps each
 * code to its name (e.g. "2" -> "扣储备金").
 */
class PayType {
    var pay_type: String? = null
    var pay_types: Map<String, String>? = null
}
