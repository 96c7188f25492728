/*
 * Pairs a token string, empty by default, with an optional Merchant.
 */
package com.evsatro.runfast.model

class LoginBean {
    var token: String = ""
    var merchant: Merchant? = null
}
