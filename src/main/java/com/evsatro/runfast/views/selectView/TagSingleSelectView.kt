/*
 * A single-choice tag view built on TagSelectView, which gets its selection logic from a
 * SingleSelectViewController. Each renderView stores the caller's callback and hands layout,
 * background and list to the base renderView. The overrides are the hooks through which the base
 * reports back. checkChildSelectBean keeps one selection while the list is taken in,
 * doFirstCallback reports the starting choice, and selectItem marks the tap through the
 * controller, refreshes the adapter and then calls the stored callback.
 */
package com.evsatro.runfast.views.selectView

import android.content.Context
import android.util.AttributeSet
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseCommonAdapter
import com.evsatro.runfast.views.selectView.controller.SingleSelectViewController
import com.evsatro.runfast.views.selectView.view.ItemSingleSelectBean
import com.evsatro.runfast.views.selectView.view.TagSelectView
import com.evsatro.runfast.views.selectView.view.TagSelectViewLayoutConfig
import com.evsatro.runfast.views.selectView.view.TagSelectViewLayoutType

/**
 * A row of tags of which exactly one is selected. onSelect gets the position and the tag on every
 * selection, and once after rendering when doFirstSelect is set (null when no tag is selected).
 */
class TagSingleSelectView(context: Context, attrs: AttributeSet?) :
    TagSelectView<SingleSelectViewController>(context, attrs) {

    /**
     * Both overloads share this callback and each call replaces it. It stays null until a
     * renderView runs, so the hooks report nothing before then.
     */
    private var onSelect: ((Int, ItemSingleSelectBean?) -> Unit)? = null

    fun renderView(
        sourceList: ArrayList<ItemSingleSelectBean>,
        doFirstSelect: Boolean,
        onSelect: (Int, ItemSingleSelectBean?) -> Unit
    ) {
        this.onSelect = onSelect
        // Defaults to a horizontal linear row on a transparent background. The trailing null is
        // passed to the base as is.
        renderView(
            TagSelectViewLayoutConfig(TagSelectViewLayoutType.LINEARLAYOUT_HORIZONTAL),
            R.color.transparent, sourceList, doFirstSelect, null
        )
    }

    fun renderView(
        layoutConfig: TagSelectViewLayoutConfig,
        rootBackgroundRes: Int,
        sourceList: ArrayList<ItemSingleSelectBean>,
        doFirstSelect: Boolean,
        onSelect: (Int, ItemSingleSelectBean) -> Unit
    ) {
        // Wraps the non-null callback so that a first callback with no selected tag (position -1,
        // item null) is dropped instead of reaching the caller.
        this.onSelect = { pos, item -> if (item != null) onSelect(pos, item) }
        renderView(layoutConfig, rootBackgroundRes, sourceList, doFirstSelect, null)
    }

    override fun initController() = SingleSelectViewController()

    // Only the last selected item of the source list stays selected.
    override fun checkChildSelectBean(itemPos: Int, item: ItemSingleSelectBean) {
        if (item.isSelect) dataList.forEach { if (it !== item) it.isSelect = false }
    }

    override fun doFirstCallback() {
        // indexOfFirst gives -1 when nothing is selected, and getOrNull(-1) then yields null.
        val pos = dataList.indexOfFirst { it.isSelect }
        onSelect?.invoke(pos, dataList.getOrNull(pos))
    }

    override fun selectItem(
        selectPos: Int,
        selectItem: ItemSingleSelectBean,
        adapter: BaseCommonAdapter<ItemSingleSelectBean>
    ) {
        // The selection is rewritten before notifyDataSetChanged so the rebound rows show it, and
        // before the callback so a listener reading dataList sees the new state.
        mController.select(dataList, selectPos)
        adapter.notifyDataSetChanged()
        onSelect?.invoke(selectPos, selectItem)
    }
}
