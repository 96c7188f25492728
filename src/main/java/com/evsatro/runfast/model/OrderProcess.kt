/*
 * One step record: status, description and time, each a nullable string.
 */
package com.evsatro.runfast.model

class OrderProcess {
    var status: String? = null
    var desc: String? = null
    var time: String? = null
}
