/*
 * After the send-order dialog reports its outcome, shows the follow-up dialog chosen from the
 * status code. The id and the dialog arguments are not used.
 */
package com.evsatro.runfast.ui.main

import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.utils.DialogUtils

internal class SendOrderOkCallback(private val activity: MainActivity) :
    Function3<Int, String, SendOrderDialog, Unit> {
    override fun invoke(status: Int, id: String, dialog: SendOrderDialog) {
        DialogUtils.showSendOrderOkDialog(status, activity)
    }
}
