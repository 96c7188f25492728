/*
 * Subscribes to a request whose result is not used: both onSuccess and onNext have empty bodies.
 */
package com.evsatro.runfast.ui.main

import com.evsatro.runfast.network.observers.ApiSubscriber

class SaveDeviceInfoSubscriber : ApiSubscriber<Any>() {
    override fun onSuccess(res: Any) {

    }

    override fun onNext(t: Any) {
    }
}
