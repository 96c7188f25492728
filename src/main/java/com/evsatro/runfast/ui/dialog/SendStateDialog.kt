/*
 * Reports a batch outcome in an alert. show builds the message from the three counts and stores
 * the dismiss callback before showing the dialog. onCreateDialog only displays that text, and any
 * way of closing the dialog ends in onDismiss, which runs the callback.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Result of a batch operation: total, succeeded and failed order counts. onDismiss runs when it
 * closes.
 */
class SendStateDialog : DialogFragment() {
    private var message = ""
    private var onDismiss: (() -> Unit)? = null

    fun show(manager: FragmentManager, total: String, success: String, fail: String, onDismiss: (() -> Unit)? = null) {
        // For total "3", success "2" and fail "1", the message reads 共3单, 成功2单 and 失败1单 on three
        // lines.
        message = "共${total}单\n成功${success}单\n失败${fail}单"
        this.onDismiss = onDismiss
        show(manager, "sendState")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle("处理结果")
            .setMessage(message)
            .setPositiveButton("知道了", null)
            .create()
    }

    /**
     * Runs for the button, back and outside taps alike, because all of them dismiss the fragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }
}
