// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup), which no registry serves: the content is
// shown centred over the screen in a full-screen dialog, like a dialog box.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class CenterPopupView(context: Context) : BasePopupView(context) {
    private var dialog: Dialog? = null

    override fun showWindow() {
        val d = dialog ?: Dialog(context, android.R.style.Theme_Translucent_NoTitleBar).also {
            (popupImplView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
            it.setContentView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            it.setOnDismissListener { windowDismissed() }
            dialog = it
        }
        d.show()
    }

    override fun isWindowShowing() = dialog?.isShowing == true

    override fun dismissWindow() {
        dialog?.dismiss()
    }
}
