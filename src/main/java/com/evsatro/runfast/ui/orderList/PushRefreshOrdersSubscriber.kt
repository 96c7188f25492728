package com.evsatro.runfast.ui.orderList

import android.view.View
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.observers.ApiSubscriber

/**
 * Receives page 1 after a push. With only the first page on screen (isRefresh) it replaces the
 * rows. With later pages on screen it keeps them, puts mPage back after them, and shows the
 * "new orders" banner when page 1 changed; tapping the banner reloads from the top.
 */
class PushRefreshOrdersSubscriber(private val isRefresh: Boolean, private val fragment: OrderListFragment) :
    ApiSubscriber<List<Order>>() {

    override fun onSuccess(res: List<Order>) {
        val orders = fragment.orders
        if (isRefresh || orders.isEmpty()) {
            orders.clear()
            orders.addAll(res)
            fragment.mPage = 2
            fragment.isNoMore = res.size < ORDER_PAGE_SIZE
            fragment.showOrders(null)
        } else {
            fragment.mPage = orders.size / ORDER_PAGE_SIZE + 1
            if (res.map { it.order_id } != orders.take(res.size).map { it.order_id }) {
                fragment.binding.llNewOrder.visibility = View.VISIBLE
            }
        }
    }

    override fun onFinish() {
        super.onFinish()
        fragment.binding.refreshLayout.isRefreshing = false
    }
}
