// Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: the builder calls
// the app uses, handing their settings to the popup it wraps.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

object XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }

        fun hasShadowBg(hasShadow: Boolean) = apply { info.hasShadowBg = hasShadow }

        fun atView(view: View) = apply { info.atView = view }

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = info
            return popupView
        }
    }
}
