/*
 * An abstract FrameLayout that shows a list of tag items in a RecyclerView and leaves the
 * selection rules to a subclass and its controller. renderView stores the layout settings, builds
 * a new controller through init, copies the source items into dataList through checkSelectIndex
 * (calling the subclass hooks along the way), and then installs a layout manager and an adapter.
 * The adapter styles each item from its selected or disabled state. A click first goes through the
 * optional interceptor and then reaches the abstract selectItem. The public methods after
 * renderView edit dataList and then ask the adapter to refresh.
 */
package com.evsatro.runfast.views.selectView.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseCommonAdapter
import com.evsatro.runfast.base.BaseCommonViewHolder
import com.evsatro.runfast.databinding.ItemTagSingleSelectViewBinding
import com.evsatro.runfast.databinding.ViewTagSingleSelectBinding
import com.evsatro.runfast.utils.throttleClicks
import com.evsatro.runfast.views.selectView.controller.base.BaseSelectViewController

/**
 * BC is bounded by its own controller type. Subclasses supply the controller and decide what
 * selecting an item does to the other items.
 */
abstract class TagSelectView<BC : BaseSelectViewController<BC>>(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {


    /**
     * Assigned only in init(), so reading it before the first renderView call throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mController: BC
    /**
     * Holds copies made by checkSelectIndex, except for items added through addData4Id, which are
     * stored as passed.
     */
    internal val dataList: ArrayList<ItemSingleSelectBean> = arrayListOf()
    private var layoutConfig: TagSelectViewLayoutConfig? = null
    private var rootBackgroundRes: Int = R.color.transparent

    /**
     * Inflated with attachToRoot true, so the layout is already a child of this view when
     * construction finishes.
     */
    private val viewBinding = ViewTagSingleSelectBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept from the last renderView call, so setData also runs doFirstCallback whenever that call
     * asked for it.
     */
    private var doFirstSelect = false

    // Returning true from the interceptor stops the click from selecting the item
    private var interceptorSelectItem: ((Int, ItemSingleSelectBean, BC) -> Boolean?)? = null

    private fun init() {
        mController = initController()
        mController.setInterceptorSelectItem(interceptorSelectItem)
        initView()
    }

    /**
     * Called once for each copied item, in source order, before any adapter exists for the new
     * data.
     */
    abstract fun initController(): BC
    abstract fun checkChildSelectBean(itemPos: Int, item: ItemSingleSelectBean)
    abstract fun selectItem(
        selectPos: Int,
        selectItem: ItemSingleSelectBean,
        adapter: BaseCommonAdapter<ItemSingleSelectBean>
    )

    open fun initView() {
    }

    open fun resolveDataSelectStatus() {
    }

    open fun doFirstCallback() {

    }


    /**
     * Receives the caller's original list, not the copies in dataList, and runs after every item
     * has been copied.
     */
    open fun checkSelectIndexFinish(sourceList: ArrayList<ItemSingleSelectBean>) {

    }

    fun renderView(
        layoutConfig: TagSelectViewLayoutConfig,
        rootBackgroundRes: Int,
        sourceList: ArrayList<ItemSingleSelectBean>,
        doFirstSelect: Boolean = false
    ) {
        renderView(layoutConfig, rootBackgroundRes, sourceList, doFirstSelect, null)
    }

    /**
     * Calling this again throws away the previous controller, items, layout manager and adapter.
     */
    fun renderView(
        layoutConfig: TagSelectViewLayoutConfig,
        rootBackgroundRes: Int,
        sourceList: ArrayList<ItemSingleSelectBean>,
        doFirstSelect: Boolean = false,
        interceptorSelectItem: ((Int, ItemSingleSelectBean, BC) -> Boolean?)?
    ) {
        this.doFirstSelect = doFirstSelect
        this.rootBackgroundRes = rootBackgroundRes
        this.layoutConfig = layoutConfig
        this.interceptorSelectItem = interceptorSelectItem
        // The fields must be set before init(), because init() hands interceptorSelectItem to the
        // new controller. Every renderView call builds a fresh controller and replaces the items.
        init()
        // The list is cleared before copying so that a second render replaces the items instead of
        // adding to them. The hooks inside checkSelectIndex run before the adapter below is set.
        // During a first render, getAdapter and selectItem(pos) called from those hooks would cast
        // a null adapter and throw.
        dataList.clear()
        checkSelectIndex(sourceList)

        val rvTagSingleSelect = viewBinding.rvTagSingleSelect
        rvTagSingleSelect.layoutManager =
            when (layoutConfig.type) {
                TagSelectViewLayoutType.LINEARLAYOUT_HORIZONTAL -> LinearLayoutManager(
                    context,
                    RecyclerView.HORIZONTAL,
                    false
                )

                TagSelectViewLayoutType.LINEARLAYOUT_VERTICAL -> LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )

                // spanCount comes straight from the config. For example, a value of 3 gives three
                // columns, each filled by an item of MATCH_PARENT width.
                TagSelectViewLayoutType.GRIDLAYOUT -> GridLayoutManager(context, layoutConfig.spanCount)
                TagSelectViewLayoutType.FLOWLAYOUT -> FlexboxLayoutManager(context)
            }

        viewBinding.rvTagSingleSelect.setBackgroundResource(rootBackgroundRes)

        rvTagSingleSelect.adapter =
            object : BaseCommonAdapter<ItemSingleSelectBean>(R.layout.item_tag_single_select_view, dataList) {
                override fun convert(holder: BaseCommonViewHolder, item: ItemSingleSelectBean) {
                    super.convert(holder, item)
                    val itemBinding = holder.binding as ItemTagSingleSelectViewBinding
                    itemBinding.llRoot.apply {
                        layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                            setMargins(item.margin.start, item.margin.top, item.margin.end, item.margin.bottom)
                            // Grid items stretch to fill their cell, while list and flow items
                            // wrap their content.
                            width = if (layoutConfig.type == TagSelectViewLayoutType.GRIDLAYOUT)
                                LinearLayout.LayoutParams.MATCH_PARENT
                            else
                                RecyclerView.LayoutParams.WRAP_CONTENT
                        }
                    }
                    itemBinding.llRoot.setPadding(
                        item.padding.start,
                        item.padding.top,
                        item.padding.end,
                        item.padding.bottom
                    )

                    itemBinding.ivImg.apply {
                        val img = item.textImg
                        if (img != null) {
                            visibility = View.VISIBLE
                            setImageResource(img.imgRes)
                            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                                width = img.width
                                height = img.height
                                setMargins(img.marginStart, 0, 0, 0)
                            }
                            // Any old filter is cleared first because item views are recycled.
                            // Without this, an item with no tint resource would keep the tint of
                            // the item that was last bound to that view.
                            setColorFilter(null)
                            if (item.isSelect) {
                                img.selectTintImgRes?.let {
                                    setColorFilter(ContextCompat.getColor(context, it))
                                }
                            } else {
                                img.unSelectTintImgRes?.let {
                                    setColorFilter(ContextCompat.getColor(context, it))
                                }
                            }
                        } else {
                            visibility = View.GONE
                        }
                    }
                    itemBinding.tvNum.apply {
                        visibility =
                            if (item.numberText.isNullOrEmpty() || (item.numberText?.toInt() ?: 0) <= 0) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        text = item.numberText
                    }

                    itemBinding.tvText.text = item.text

                    itemBinding.tvText.typeface = if (item.isBold) {
                        Typeface.DEFAULT_BOLD
                    } else {
                        Typeface.DEFAULT
                    }

                    itemBinding.llRoot.minimumWidth = item.minWidth

                    // Disabled items get no new click listener, and isEnabled false also stops the
                    // view from performing clicks.
                    if (item.isCantSelect) {
                        itemBinding.llRoot.isEnabled = false
                        itemBinding.tvText.textSize = item.cantSelectTextSize
                        itemBinding.llRoot.setBackgroundResource(item.cantSelectBGRes)
                        itemBinding.tvText.setTextColor(context.resources.getColor(item.cantSelectTextColorRes))
                    } else {
                        itemBinding.llRoot.isEnabled = true
                        itemBinding.tvText.textSize = if (item.isSelect) item.selectTextSize else item.unSelectTextSize
                        itemBinding.llRoot.setBackgroundResource(if (item.isSelect) item.selectBGRes else item.unSelectBGRes)
                        itemBinding.tvText.setTextColor(
                            context.resources.getColor(if (item.isSelect) item.selectTextColorRes else item.unSelectTextColorRes)
                        )
                        itemBinding.llRoot.throttleClicks {
                            // The position is looked up when the click happens, not when the item
                            // is bound, so it still matches after items are added or removed. It
                            // is -1 if the item is no longer in the adapter's data.
                            val itemPos = data.indexOf(item)
                            // Only a result of true cancels the selection. A result of false or
                            // null, or a missing interceptor, lets the click reach selectItem.
                            if (interceptorSelectItem?.invoke(itemPos, item, mController) == true) {
                                return@throttleClicks
                            }
                            selectItem(itemPos, item, this)
                        }
                    }
                }
            }
    }

    fun getAdapter(): BaseCommonAdapter<ItemSingleSelectBean> {
        return viewBinding.rvTagSingleSelect.adapter as BaseCommonAdapter<ItemSingleSelectBean>
    }

    /**
     * Returns null for any position that has no laid-out view holder, such as an item scrolled off
     * screen.
     */
    fun getItemViewBinding(itemPos: Int): ItemTagSingleSelectViewBinding? {
        return viewBinding.rvTagSingleSelect.findViewHolderForLayoutPosition(itemPos)?.let {
            (it as BaseCommonViewHolder).binding as? ItemTagSingleSelectViewBinding
        }
    }

    fun selectItem(pos: Int) {
        // A position of -1, or one at or past the end of the list, is ignored without an error.
        if (pos != -1 && pos < dataList.size) {
            selectItem(
                pos,
                dataList[pos],
                viewBinding.rvTagSingleSelect.adapter as BaseCommonAdapter<ItemSingleSelectBean>
            )
        }
    }

    fun setInterceptorSelectItem(
        interceptorSelectItem: ((Int, ItemSingleSelectBean, BC) -> Boolean?)?
    ) {
        this.interceptorSelectItem = interceptorSelectItem
    }


    // Copies each source item into dataList so the source list is not modified
    private fun checkSelectIndex(sourceList: ArrayList<ItemSingleSelectBean>) {
        sourceList.forEachIndexed { index, item ->
            val newItem = ItemSingleSelectBean(
                item.id, item.text, item.customData, item.textImg, item.numberText,
                item.unSelectTextColorRes, item.selectTextColorRes, item.cantSelectTextColorRes,
                item.unSelectBGRes, item.selectBGRes, item.cantSelectBGRes,
                item.selectTextSize, item.unSelectTextSize, item.cantSelectTextSize,
                item.isBold, item.minWidth, item.margin, item.padding, item.isSelect,
                item.isCantSelect,
            )
            dataList.add(newItem)
            // The hook receives the copy, so any change it makes affects what is displayed and
            // leaves the caller's list untouched.
            checkChildSelectBean(index, newItem)
        }
        checkSelectIndexFinish(sourceList)
        // This runs after checkSelectIndexFinish, so the first-item callback sees the finished
        // list.
        if (doFirstSelect) {
            doFirstCallback()
        }
    }

    /**
     * An out-of-range position is caught and only its stack trace is printed. Passing isRefresh
     * false lets a caller change several items and then refresh once with notifyDataChangeAll.
     */
    fun notifyDataChangePos(pos: Int, text: String, isRefresh: Boolean = true) {
        try {
            val data = dataList[pos]
            data.text = text
            if (isRefresh) viewBinding.rvTagSingleSelect.adapter?.notifyItemChanged(pos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null instead of throwing when pos is out of range.
     */
    fun getItem(pos: Int): ItemSingleSelectBean? {
        return try {
            dataList[pos]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Returns the live list itself. Changes made through it are not shown until the caller
     * triggers a refresh.
     */
    fun getDateSourceList(): ArrayList<ItemSingleSelectBean> {
        return dataList
    }

    fun notifyDataChangePos(pos: Int, selectStatus: Boolean, isRefresh: Boolean = true) {
        try {
            val data = dataList[pos]
            data.isSelect = selectStatus
            if (isRefresh) viewBinding.rvTagSingleSelect.adapter?.notifyItemChanged(pos)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyDataChangeAll() {
        viewBinding.rvTagSingleSelect.adapter?.notifyDataSetChanged()
    }

    /**
     * Copies the new items and runs the same hooks as renderView, but keeps the current
     * controller, layout manager and adapter.
     */
    fun setData(sourceList: ArrayList<ItemSingleSelectBean>) {
        this.dataList.clear()
        checkSelectIndex(sourceList)
        notifyDataChangeAll()
    }

    fun addData4Id(addData: ItemSingleSelectBean) {
        // Only an item with a new id is added. If the id already exists, nothing changes and no
        // refresh happens.
        val existsData = dataList.find { it.id == addData.id }
        if (existsData == null) {
            dataList.add(addData)
            if (addData.isSelect) {
                // The item is added without copying and without calling checkChildSelectBean. If
                // it is flagged as selected, the subclass's selectItem runs for the last position
                // before the full refresh.
                selectItem(dataList.size - 1)
            }
            notifyDataChangeAll()
        }
    }

    fun removeData4Id(item: ItemSingleSelectBean) {
        val removeData = dataList.find { it.id == item.id }
        if (removeData != null) {
            // Only the first item with a matching id is removed. The refresh runs even when no
            // item matched.
            dataList.remove(removeData)
        }
        notifyDataChangeAll()
    }
}
