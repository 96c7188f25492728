package com.evsatro.runfast.ui.orderList

import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.utils.DialogUtils

/**
 * Result of the send dialog opened from the order list: a sent order reloads the list (the
 * view-model has already switched the tab); the result shows as SendOrderOkCallback shows it.
 */
internal class SendDeliveryCallback(private val fragment: OrderListFragment) :
    Function3<Int, String, SendOrderDialog, Unit> {
    override fun invoke(code: Int, msg: String, dialog: SendOrderDialog) {
        if (code == MainActivityViewModel.SEND_STATE_SUCCESS) fragment.onRefresh()
        DialogUtils.showSendOrderOkDialog(code, fragment.requireActivity())
    }
}
