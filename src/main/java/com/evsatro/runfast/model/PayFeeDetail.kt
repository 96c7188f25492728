/*
 * A fee line: type code, its description and money, all nullable strings.
 */
package com.evsatro.runfast.model

class PayFeeDetail {
    var type: String? = null
    var type_desc: String? = null
    var money: String? = null
}
