/*
 * Dismisses a popup when one is given and does nothing for null.
 */
package com.evsatro.runfast.ui.main

import com.lxj.xpopup.core.BasePopupView

internal object DismissPopupAction : Function1<BasePopupView?, Unit> {
    override fun invoke(view: BasePopupView?) {
        view?.dismiss()
    }
}
