package com.evsatro.runfast.ui.orderList

import android.view.View
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber

/** Page size of the order list endpoints (their "size" default). */
internal const val ORDER_PAGE_SIZE = 15

/**
 * Receives page mPage of the fragment's list: a refresh replaces the rows, a load-more appends
 * them. mPage then names the next page to load; a page shorter than ORDER_PAGE_SIZE is the last.
 */
class GetOrdersSubscriber(private val isRefresh: Boolean, private val fragment: OrderListFragment) :
    ApiSubscriber<List<Order>>() {

    override fun onStart() {
        super.onStart()
        fragment.isLoading = true
    }

    override fun onSuccess(res: List<Order>) {
        if (isRefresh) {
            fragment.orders.clear()
            fragment.mPage = 2
        } else if (res.isNotEmpty()) {
            fragment.mPage++
        }
        fragment.orders.addAll(res)
        fragment.isNoMore = res.size < ORDER_PAGE_SIZE
        fragment.showOrders(null)
    }

    override fun onFail(error: NetErrorException) {
        super.onFail(error)
        fragment.showOrders(error.message)
    }

    override fun onFinish() {
        super.onFinish()
        fragment.isLoading = false
        fragment.binding.refreshLayout.isRefreshing = false
    }
}

/**
 * Redraws the rows and the load-more footer, and shows the empty state when there is no row, or
 * the failed state with error and a retry button when loading failed with no row.
 */
internal fun OrderListFragment.showOrders(error: String?) {
    adapter.setLoadState(if (isNoMore) adapter.LOADING_END else adapter.LOADING_COMPLETE)
    adapter.notifyDataSetChanged()
    val empty = orders.isEmpty()
    binding.groupNoOrder.visibility = if (empty && error == null) View.VISIBLE else View.GONE
    binding.groupResetting.visibility = if (empty && error != null) View.VISIBLE else View.GONE
    binding.tvExceptionDesc.text = error
    binding.tvResetting.setOnClickListener { onRefresh() }
}
