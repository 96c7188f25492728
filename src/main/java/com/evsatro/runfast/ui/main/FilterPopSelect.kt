/*
 * Handles a choice in the filter popup. It shows the chosen text, stores its id as the time
 * filter, reloads the visible orders and closes the popup.
 */
package com.evsatro.runfast.ui.main

import com.evsatro.runfast.views.selectView.view.ItemSingleSelectBean
import com.lxj.xpopup.core.BasePopupView

internal class FilterPopSelect(private val activity: MainActivity) :
    Function3<BasePopupView?, Int, ItemSingleSelectBean?, Unit> {
    override fun invoke(
        popup: BasePopupView?,
        position: Int,
        t: ItemSingleSelectBean?
    ) {
        activity.binding.tvFilter.text=t?.text
        // A null selection stores an empty filter id.
        activity.mainActivityViewModel.timeSelect = t?.id?:""
        activity.refreshOrder4CurrentShow()
        // Calls DismissPopupAction.invoke, so a null popup is simply skipped.
        DismissPopupAction(popup)
    }

}
