/*
 * Shows a centred two-button dialog whose texts and callbacks come from the constructor. onCreate
 * fills the layout's four TextViews and wires both clicks.
 */
package com.evsatro.runfast.pop

import android.content.Context
import android.widget.TextView
import com.evsatro.runfast.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Centred tip box with a title, a text and two buttons; either button closes it.
 */
class CommonTipsPop(
    context: Context,
    private val title: String,
    private val content: String,
    private val confirmText: String,
    private val cancelText: String = "取消",
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit = {}
) : CenterPopupView(context) {

    // The layout must contain tv_title, tv_content, tv_confirm and tv_cancel, or findViewById
    // returns null and onCreate fails.
    override fun getImplLayoutId(): Int = R.layout.pop_common_tips

    override fun onCreate() {
        popupImplView.findViewById<TextView>(R.id.tv_title).text = title
        popupImplView.findViewById<TextView>(R.id.tv_content).text = content
        popupImplView.findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            // dismiss runs before the callback, so a callback that opens another popup runs after
            // this one has started closing.
            setOnClickListener {
                dismiss()
                onConfirm()
            }
        }
        popupImplView.findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener {
                dismiss()
                onCancel()
            }
        }
    }
}
