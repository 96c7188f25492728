/*
 * One line item: name, price and quantity, all nullable strings.
 */
package com.evsatro.runfast.model

class OrderContentArr {
    var name: String? = null
    var price: String? = null
    var quantity: String? = null
}
