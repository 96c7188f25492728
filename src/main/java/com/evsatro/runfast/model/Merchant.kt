package com.evsatro.runfast.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * The logged-in merchant. Stored as JSON by GlobalVariables (fastjson), parsed from the server by
 * Gson. Kotlin names the getters of "is_..." properties after the property itself, which fastjson
 * does not see as getters, so those two carry their JSON name.
 */
class Merchant {
    var merchant_id: String? = null
    var merchant_name: String? = null
    var tel: String = ""
    var contact_tel: String? = null
    var photo: String? = null
    var address: String? = null
    var tag: String? = null
    var province_name: String = ""
    var city_name: String = ""
    var area_name: String = ""
    var open_photo_order: String? = null
    var scan_courier_auth: String? = null
    @get:JSONField(name = "is_special_delivery")
    @set:JSONField(name = "is_special_delivery")
    var is_special_delivery: String? = null
    @get:JSONField(name = "is_show_merchant_pay_fee_detail")
    @set:JSONField(name = "is_show_merchant_pay_fee_detail")
    var is_show_merchant_pay_fee_detail: String? = null
    var freeze: Freeze? = null
    var team: Team = Team()
}

class Team {
    var team_id: String? = null
    var team_name: String = ""
    var team_tel: String = ""
    var alias: String? = null
}

class Freeze {
    var freeze_status: String? = null
    var freeze_reason: String? = null
    var freeze_time: String? = null
}
