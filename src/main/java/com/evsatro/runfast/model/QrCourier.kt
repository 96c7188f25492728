/*
 * Holds the user name and scan token that a QrCourierEvent carries.
 */
package com.evsatro.runfast.model

class QrCourier {
    var userName: String? = null
    var scanToken: String? = null
}
