/*
 * Shows a plain list of texts. show stores the items and the callback before the fragment is
 * shown, and a tap hands back both the index and the text at that index.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Lets the user pick one text of a list; the callback gets its index and text.
 */
class StringListDialog : DialogFragment() {
    private var items: List<String> = emptyList()
    private var callback: ((Int, String) -> Unit)? = null

    /**
     * A null list becomes empty, and the dialog then shows only the cancel button.
     */
    fun show(manager: FragmentManager, items: List<String>?, callback: (Int, String) -> Unit) {
        this.items = items ?: emptyList()
        this.callback = callback
        show(manager, "stringList")
    }

    /**
     * AlertDialog closes itself after an item tap, so the callback needs no dismiss.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setItems(items.toTypedArray()) { _, which -> callback?.invoke(which, items[which]) }
            .setNegativeButton("取消", null)
            .create()
    }
}
