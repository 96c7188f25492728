package com.evsatro.runfast.model

/**
 * A city found by merchant/merchantConfig/getCityList.
 */
class SearchAddressCityResult {
    var city_name: String? = null
    var province_name: String? = null
}
