package com.evsatro.runfast.model

/** One day of Merchant/DeliveryConfig/getPreTime: its name, date "yyyy-MM-dd" and delivery slots. */
class DistributionTime {
    var title: String? = null
    var date: String? = null
    var times: List<Slot>? = null

    class Slot {
        var time: String? = null
        var pre_times: Long = 0
    }
}
