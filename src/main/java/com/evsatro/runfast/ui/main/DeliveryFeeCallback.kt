/*
 * Once a delivery fee has arrived, opens the send-order dialog for the given order ids and passes
 * SendOrderOkCallback to handle its outcome.
 */
package com.evsatro.runfast.ui.main

import android.os.Bundle

import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.ui.dialog.SendOrderDialog

internal class DeliveryFeeCallback(
    private val activity: MainActivity,
    private val ids: String
) : Function1<DeliveryFee, Unit> {
    override fun invoke(fee: DeliveryFee) {
        // The fee value is not read here. The dialog only gets the hide flag and the ids string as
        // "orderId".
        SendOrderDialog().apply {
            arguments = Bundle().apply {
                putBoolean("isHideSpecially",true)
                putString("orderId", ids)
            }
        }.show(activity.supportFragmentManager, SendOrderOkCallback(activity))
    }
}
