// Stand-in for XPopup's BasePopupView (com.lxj.xpopup), which no registry serves: the popup is a
// FrameLayout holding the layout of getImplLayoutId (popupImplView), inflated and handed to
// onCreate on the first show; subclasses decide where it is shown.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class PopupInfo {
    var dismissOnTouchOutside = true
    var hasShadowBg = true
    var atView: View? = null
}

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    var popupInfo = PopupInfo()
    protected lateinit var popupImplView: View
    private var created = false

    protected abstract fun getImplLayoutId(): Int

    /** Called once, after popupImplView is inflated. */
    protected open fun onCreate() {}

    /** Called each time the popup has been dismissed. */
    protected open fun onDismiss() {}

    protected abstract fun showWindow()

    protected abstract fun isWindowShowing(): Boolean

    protected abstract fun dismissWindow()

    fun show(): BasePopupView {
        if (!created) {
            popupImplView = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)
            // Taps on the content stay in it; only taps on the shadow around it dismiss.
            popupImplView.isClickable = true
            addView(popupImplView)
            setOnClickListener { if (popupInfo.dismissOnTouchOutside) dismiss() }
            created = true
            onCreate()
        }
        setBackgroundColor(if (popupInfo.hasShadowBg) SHADOW_COLOR else Color.TRANSPARENT)
        if (!isWindowShowing()) showWindow()
        return this
    }

    fun dismiss() {
        if (created && isWindowShowing()) dismissWindow()
    }

    /** Called by the subclass' window once it is gone. */
    protected fun windowDismissed() {
        onDismiss()
    }

    companion object {
        const val SHADOW_COLOR = 0x7F000000
    }
}
