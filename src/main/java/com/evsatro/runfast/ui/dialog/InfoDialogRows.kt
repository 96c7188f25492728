package com.evsatro.runfast.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.InfoDialogBinding
import com.evsatro.runfast.databinding.InfoDialogRowBinding
import com.evsatro.runfast.utils.TimeUtils

/**
 * A dialog on info_dialog: a title, label and value rows, an optional link line and 关闭.
 */
abstract class InfoDialog : BaseDialogFragment<InfoDialogBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) = InfoDialogBinding.inflate(inflater, container, false)

    override fun fetchData() {}
}

/**
 * Adds a label and value row under the title of an info_dialog.
 */
internal fun InfoDialogBinding.addRow(label: CharSequence?, value: CharSequence?): InfoDialogRowBinding {
    val row = InfoDialogRowBinding.inflate(LayoutInflater.from(root.context), llRows, true)
    row.tvLabel.text = label
    row.tvValue.text = value
    return row
}

/**
 * A time in epoch seconds as month-day hour:minute, "" for none ("0"); text that is not a number
 * is shown as it is.
 */
internal fun secondsText(seconds: String?): String {
    val value = seconds?.toLongOrNull() ?: return seconds ?: ""
    return if (value > 0) TimeUtils.getMDHMDate(value) else ""
}
