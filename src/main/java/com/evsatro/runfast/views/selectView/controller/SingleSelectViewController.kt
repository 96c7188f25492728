package com.evsatro.runfast.views.selectView.controller

import com.evsatro.runfast.views.selectView.controller.base.BaseSelectViewController
import com.evsatro.runfast.views.selectView.view.ItemSingleSelectBean

class SingleSelectViewController : BaseSelectViewController<SingleSelectViewController>() {

    /** Marks the item at pos as the only selected one. */
    fun select(list: List<ItemSingleSelectBean>, pos: Int) {
        list.forEachIndexed { index, item -> item.isSelect = index == pos }
    }
}
