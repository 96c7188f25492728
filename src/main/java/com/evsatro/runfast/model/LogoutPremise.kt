package com.evsatro.runfast.model

/**
 * One condition for cancelling the account, parsed with Gson.
 */
class LogoutPremise {
    var conditions: String? = null
    var theConditionsAreMet: Boolean? = null
}

/**
 * True while any condition is not met (a missing flag counts as not met).
 */
fun haveUnfinished(list: List<LogoutPremise>): Boolean = list.any { it.theConditionsAreMet != true }
