// Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup), which no registry serves: the content
// spans the screen width just below atView, and the shadow fills the rest of the screen below it.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.ViewGroup
import com.lxj.xpopup.core.AttachPopupView

abstract class PartShadowPopupView(context: Context) : AttachPopupView(context) {
    override fun windowWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun windowHeight(): Int {
        val anchor = popupInfo.atView ?: return ViewGroup.LayoutParams.WRAP_CONTENT
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val below = anchor.rootView.height - location[1] - anchor.height
        return if (below > 0) below else ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
