/*
 * Wraps another adapter and appends one footer row whose text follows loadState. Positions from 0
 * up to inner.itemCount belong to inner and keep its view types; the last position is the footer.
 * The registered observer forwards inner's change notifications, so the wrapper's rows stay in
 * step with inner. Callers change the state with setLoadState, which rebinds only the footer.
 */
package com.evsatro.runfast.utils

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R

/**
 * Shows the rows of inner followed by a footer row that tells the load-more state.
 */
class LoadMoreWrapper(private val inner: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** 正在加载 */
    val LOADING = 1

    /** 加载完成 */
    val LOADING_COMPLETE = 2

    /** 没有更多了 */
    val LOADING_END = 3

    private var loadState = LOADING_COMPLETE

    init {
        // Because the footer comes last, inner positions equal wrapper positions and ranges can be
        // forwarded unchanged. Moves are turned into a full refresh.
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                notifyDataSetChanged()
            }
        })
    }

    fun setLoadState(state: Int) {
        loadState = state
        // itemCount - 1 is always the footer: with 5 inner rows the footer sits at position 5.
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemViewType(position: Int): Int {
        // TYPE_FOOTER is Int.MAX_VALUE so it does not clash with inner's view types; this relies
        // on inner never using that value.
        return if (position == inner.itemCount) TYPE_FOOTER else inner.getItemViewType(position)
    }

    override fun getItemCount(): Int = inner.itemCount + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != TYPE_FOOTER) return inner.onCreateViewHolder(parent, viewType)
        val footer = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            val padding = 12.dp2px()
            setPadding(0, padding, 0, padding)
            textSize = 13f
            setTextColor(colorResources(R.color.color_999999))
        }
        return FooterViewHolder(footer)
    }

    /**
     * The cast lets inner's onBindViewHolder take a plain ViewHolder. Non-footer holders reaching
     * that branch were created by inner for its own view types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            holder.text.text = when (loadState) {
                LOADING -> "加载中…"
                // With no inner rows, the end state reads as an empty search result, otherwise as
                // the end of the list. LOADING_COMPLETE shows empty text.
                LOADING_END -> if (inner.itemCount == 0) "没有搜索到相关数据" else "没有更多了"
                else -> ""
            }
        } else {
            (inner as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position)
        }
    }

    private class FooterViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private companion object {
        const val TYPE_FOOTER = Int.MAX_VALUE
    }
}
