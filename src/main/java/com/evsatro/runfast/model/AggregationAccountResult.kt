/*
 * Holds one balance value as a nullable string, not a number.
 */
package com.evsatro.runfast.model

class AggregationAccountResult {
    var balance: String? = null
}
