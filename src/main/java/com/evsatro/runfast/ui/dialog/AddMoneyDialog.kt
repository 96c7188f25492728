/*
 * Builds an AlertDialog around a digits-only EditText. show stores the starting amount and
 * callback before showing the fragment, so the dialog must be opened through it for either to be
 * set.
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
 * Asks for an amount in yuan (tip). The callback gets (amount, isOk, dialog) for both buttons;
 * on cancel the amount is the initial one.
 */
class AddMoneyDialog : DialogFragment() {
    private var initial = 0
    private var callback: ((Int, Boolean, AddMoneyDialog) -> Unit)? = null

    fun show(manager: FragmentManager, initial: Int, callback: (Int, Boolean, AddMoneyDialog) -> Unit) {
        this.initial = initial
        this.callback = callback
        show(manager, "addMoney")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "请输入金额（元）"
            // Zero or less leaves the field empty and only the hint shows.
            if (initial > 0) setText(initial.toString())
        }
        // OK parses the text: empty input gives 0, and so does a number too big for Int, such as
        // "99999999999", since toIntOrNull returns null. Cancel passes back the starting amount,
        // not the typed one.
        return AlertDialog.Builder(requireContext())
            .setTitle("追加小费")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                callback?.invoke(input.text.toString().toIntOrNull() ?: 0, true, this)
            }
            .setNegativeButton("取消") { _, _ -> callback?.invoke(initial, false, this) }
            .create()
    }
}
