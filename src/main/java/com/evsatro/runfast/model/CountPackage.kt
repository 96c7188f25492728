package com.evsatro.runfast.model

/** A package of count orders sold for price. */
class CountPackage {
    var package_id: String? = null
    var package_name: String? = null
    var count: String? = null
    var price: String? = null
}
