package com.evsatro.runfast.ui.dialog

/**
 * State of the 专人直送 toggle; value is what getAllDeliveryFeeNew/dealTpOrder3 get as
 * is_special_delivery. INIT means the user has not touched it yet.
 */
enum class PersonDeliveryType(val value: String) {
    INIT("-1"),
    SELECT("1"),
    UNSELECT("0")
}
