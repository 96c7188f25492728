/*
 * Shows a bubble popup anchored to a view with two buttons and reports each tap to the caller as
 * an index, along with the popup so the caller can dismiss it. The XPopup instance is built on the
 * first show call and kept in xPopup. Later calls reuse it and ignore the view they pass, and
 * closing it runs the optional onDismiss callback.
 */
package com.evsatro.runfast.ui.dialog

import android.content.Context
import android.view.View
import com.evsatro.runfast.R
import com.evsatro.runfast.databinding.PopBubbleBinding
import com.evsatro.runfast.utils.throttleClicks
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView

class BubblePop(
    val context: Context,
    val onItemClick: (BasePopupView, Int) -> Unit,
    val onDismiss: (() -> Unit)? = null
) {
    private var xPopup: BasePopupView? = null

    fun show(view: View) {
        if (xPopup == null) {
            xPopup = XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(object : AttachPopupView(context) {
                    override fun onCreate() {
                        PopBubbleBinding.bind(popupImplView).apply {
                            // Index 0 is btBatch and index 1 is btScan, and the popup is read from
                            // the field at tap time.
                            btBatch.throttleClicks { xPopup?.let { popup -> onItemClick(popup, 0) } }
                            btScan.throttleClicks { xPopup?.let { popup -> onItemClick(popup, 1) } }
                        }
                    }

                    override fun onDismiss() {
                        super.onDismiss()
                        onDismiss?.invoke()
                    }

                    override fun getImplLayoutId(): Int {
                        return R.layout.pop_bubble
                    }
                })
        }

        xPopup?.show()
    }
}
