/*
 * Builds a message box in two steps. Builder gathers the texts into a Bundle and the listeners
 * into fields, and show copies both into a new SimpleDialog. onCreateDialog reads the texts back
 * and adds a button only for each text that was set. A button calls its stored listener with the
 * dialog. The listeners are not part of the arguments, so after recreation the buttons still
 * appear, but the safe calls do nothing.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Message box with a title, a message and one or two buttons, built with SimpleDialog.Builder.
 */
class SimpleDialog : DialogFragment() {

    fun interface OnClickListener {
        fun onClick(dialog: SimpleDialog)
    }

    private var positiveListener: OnClickListener? = null
    private var negativeListener: OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the dialog was created without the Builder, since only the Builder sets the
        // arguments.
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_MESSAGE))
        // A missing button text means no button; setting the title or message alone gives a box
        // with no buttons.
        args.getString(KEY_POSITIVE)?.let { text ->
            builder.setPositiveButton(text) { _, _ -> positiveListener?.onClick(this) }
        }
        args.getString(KEY_NEGATIVE)?.let { text ->
            builder.setNegativeButton(text) { _, _ -> negativeListener?.onClick(this) }
        }
        return builder.create()
    }

    class Builder {
        private val args = Bundle()
        private var positiveListener: OnClickListener? = null
        private var negativeListener: OnClickListener? = null

        fun setTitle(title: String?): Builder = apply { args.putString(KEY_TITLE, title) }

        fun setMessage(message: String?): Builder = apply { args.putString(KEY_MESSAGE, message) }

        fun setPositiveButton(text: String, listener: OnClickListener): Builder = apply {
            args.putString(KEY_POSITIVE, text)
            positiveListener = listener
        }

        fun setNegativeButton(text: String, listener: OnClickListener): Builder = apply {
            args.putString(KEY_NEGATIVE, text)
            negativeListener = listener
        }

        /**
         * From an activity, the dialog goes into the activity's fragment manager; the Fragment
         * overload below uses the child manager. Both use TAG.
         */
        fun show(activity: FragmentActivity): SimpleDialog = show(activity.supportFragmentManager, TAG)

        fun show(fragment: Fragment): SimpleDialog = show(fragment.childFragmentManager, TAG)

        internal fun show(manager: FragmentManager, tag: String): SimpleDialog {
            val dialog = SimpleDialog()
            // Copied so that later changes to the Builder, or reusing it, do not alter a dialog
            // already shown.
            dialog.arguments = Bundle(args)
            dialog.positiveListener = positiveListener
            dialog.negativeListener = negativeListener
            dialog.show(manager, tag)
            return dialog
        }
    }

    companion object {
        const val TAG = "SimpleDialog"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_POSITIVE = "positive"
        private const val KEY_NEGATIVE = "negative"
    }
}
