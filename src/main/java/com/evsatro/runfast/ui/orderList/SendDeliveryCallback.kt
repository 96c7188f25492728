package com.evsatro.runfast.ui.orderList

import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.utils.DialogUtils

/**
 * Result of the send dialog opened from the order list: a sent order reloads the list (the
 * view-model has already switched the tab); short reserves (213) show the server's message.
 * Other failures were shown by the send dialog itself.
 */
internal class SendDeliveryCallback(private val fragment: OrderListFragment) :
    Function3<Int, String, SendOrderDialog, Unit> {
    override fun invoke(code: Int, msg: String, dialog: SendOrderDialog) {
        when (code) {
            MainActivityViewModel.SEND_STATE_SUCCESS -> fragment.onRefresh()
            MainActivityViewModel.SEND_STATE_NOT_RESERVES ->
                DialogUtils.show(fragment, content = msg, confirmText = "知道了", onConfirm = {}, tag = "notReserves")
        }
    }
}
