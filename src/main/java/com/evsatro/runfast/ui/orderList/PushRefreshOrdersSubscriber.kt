package com.evsatro.runfast.ui.orderList

import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.observers.ApiSubscriber

/**
 * Receives page 1 after a push or a filter change and replaces the rows with it. When later pages
 * were on screen (not isRefresh) they are gone now, so the list goes back to the top.
 */
class PushRefreshOrdersSubscriber(private val isRefresh: Boolean, private val fragment: OrderListFragment) :
    ApiSubscriber<List<Order>>() {

    override fun onSuccess(res: List<Order>) {
        fragment.orders.clear()
        fragment.orders.addAll(res)
        fragment.mPage = 2
        fragment.isNoMore = res.size < ORDER_PAGE_SIZE
        fragment.showOrders(null)
        if (!isRefresh) fragment.binding.recyclerView.scrollToPosition(0)
    }

    override fun onFinish() {
        super.onFinish()
        fragment.binding.refreshLayout.isRefreshing = false
    }
}
