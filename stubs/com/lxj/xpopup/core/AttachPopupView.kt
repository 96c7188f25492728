// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup), which no registry serves: the content is
// shown in a PopupWindow just below the builder's atView.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow

abstract class AttachPopupView(context: Context) : BasePopupView(context) {
    private var window: PopupWindow? = null

    /** Width and height of the window; the content's own size by default. */
    protected open fun windowWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    protected open fun windowHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun showWindow() {
        val anchor = popupInfo.atView ?: throw IllegalStateException("atView is needed to attach a popup")
        val w = window ?: PopupWindow(this, windowWidth(), windowHeight()).also {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setOnDismissListener { windowDismissed() }
            window = it
        }
        // A focusable window takes outside touches and back presses and closes on them.
        w.isFocusable = popupInfo.dismissOnTouchOutside
        w.isOutsideTouchable = popupInfo.dismissOnTouchOutside
        w.width = windowWidth()
        w.height = windowHeight()
        w.showAsDropDown(anchor)
    }

    override fun isWindowShowing() = window?.isShowing == true

    override fun dismissWindow() {
        window?.dismiss()
    }
}
