/*
 * Builds each address by prefixing the base URL string resource to a path.
 */
package com.evsatro.runfast.network.okhttpUtils

import com.evsatro.runfast.R
import com.evsatro.runfast.application.KeloopApplication

/**
 * Addresses of the requests sent through OkHttpUtils, on R.string.base_url.
 */
object UrlConstants {
    /**
     * Read from the application instance when the object is first used, so KeloopApplication must
     * already exist by then.
     */
    private val BASE_URL: String = KeloopApplication.getInstance().getString(R.string.base_url)

    @JvmField
    val GET_AGREEMENTS = BASE_URL + "api/TeamAgreement/getAgreements"

    @JvmField
    val UPDATE_MERCHANT = BASE_URL + "merchant/merchant/updateInfo"

    @JvmField
    val CHECK_COURIER_CANCEL = BASE_URL + "merchant/merchant/checkCancelConditions"

    @JvmField
    val CANCEL_ACCOUNT = BASE_URL + "merchant/merchant/cancelAccount"
}
