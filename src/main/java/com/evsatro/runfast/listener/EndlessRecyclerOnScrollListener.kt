/*
 * Scroll listener that triggers paging: on downward scrolls it asks a LinearLayoutManager whether
 * the last adapter row is visible, then calls onLoadMore.
 */
package com.evsatro.runfast.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore when the list is scrolled down to its last row.
 */
abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Every downward scroll event while the last row is visible calls onLoadMore again.
        if (dy > 0 && manager.findLastVisibleItemPosition() == manager.itemCount - 1) {
            onLoadMore()
        }
    }

    abstract fun onLoadMore()
}
