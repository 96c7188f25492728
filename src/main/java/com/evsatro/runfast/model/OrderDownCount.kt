/*
 * Five nullable count strings. Each constructor parameter defaults to null, so a no-argument call
 * also works.
 */
package com.evsatro.runfast.model

class OrderDownCount(
    var total_count: String? = null,
    var real_time_count: String? = null,
    var pre_time_count: String? = null,
    var wait_meal_count: String? = null,
    var oneself_delivery_count: String? = null
)
