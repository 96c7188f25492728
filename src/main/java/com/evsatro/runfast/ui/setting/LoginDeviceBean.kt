package com.evsatro.runfast.ui.setting

/**
 * A device that logged in to this account (getDeviceList).
 */
class LoginDeviceBean {
    var device_id: String? = null
    var device_name: String? = null
    var device_model: String? = null
    var login_time: String? = null
    var is_current: String? = null
}
