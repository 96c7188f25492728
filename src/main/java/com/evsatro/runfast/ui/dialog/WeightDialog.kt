/*
 * Asks for a numeric weight. show stores the starting weight and the callback, and onCreateDialog
 * puts that weight into the input. Confirming passes the parsed value back, while cancelling calls
 * nothing.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Asks for the parcel weight in whole kg (at least 1). The callback runs on confirm only.
 */
class WeightDialog : DialogFragment() {
    private var weight = 1
    private var callback: ((Int, Boolean, WeightDialog) -> Unit)? = null

    fun show(manager: FragmentManager, weight: Int, callback: (Int, Boolean, WeightDialog) -> Unit) {
        this.weight = weight
        this.callback = callback
        show(manager, "weight")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "重量（kg）"
            setText(weight.toString())
        }
        // On confirm, empty, non-numeric or overflowing input parses to null and becomes 1, and
        // anything below 1 is raised to 1: "0" gives 1 and "5" gives 5. The Boolean is always
        // true.
        return AlertDialog.Builder(requireContext())
            .setTitle("物品重量（kg）")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                callback?.invoke(maxOf(input.text.toString().toIntOrNull() ?: 1, 1), true, this)
            }
            .setNegativeButton("取消", null)
            .create()
    }
}
