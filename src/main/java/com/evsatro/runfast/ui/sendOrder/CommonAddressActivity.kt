/*
 * Nothing loads on open: initView shows the empty state with a hint and binds the adapter to
 * customers, and each search replaces that list with its result. search picks the query type from
 * the keyword, asks for the first 50 matching orders, and reduces them to distinct customer
 * addresses. pick returns one row and finishes.
 */
package com.evsatro.runfast.ui.sendOrder

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The merchant's common addresses: the customers of past orders found by phone (digits) or
 * address (searchOrders type 1 or 4), one row per customer address. The picked one goes back as
 * name, tel, tagAddress, detailAddress and tag.
 */
class CommonAddressActivity : ListPageActivity("常用地址") {
    private val customers = ArrayList<Order>()

    override fun initView() {
        super.initView()
        binding.llSearch.visibility = View.VISIBLE
        binding.etSearch.hint = "输入顾客电话或地址"
        binding.tvEmpty.text = "输入顾客电话或地址，从历史订单中选择"
        showEmpty(true)
        binding.btnSearch.setOnClickListener { search() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        binding.recyclerView.adapter = TwoLineAdapter(customers, {
            "${it.customer_name ?: ""} ${it.customer_tel}".trim() to it.customer_address
        }) { pick(it) }
    }

    private fun search() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            toast("请输入搜索关键词")
            return
        }
        // Digits only selects type 1; anything else, including digits with a dash or space,
        // selects type 4. For example, "12345" is sent as type 1 and "12-345" as type 4.
        val type = if (keyword.all { it.isDigit() }) "1" else "4"
        composite.add(
            RetrofitWrap.api.searchOrders(1, keyword, type, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<Order>>() {
                    override fun onSuccess(res: List<Order>) {
                        customers.clear()
                        // Orders without an address are dropped, and repeats of the same tel plus
                        // address keep the first. Two orders from one phone to one address show as
                        // one row, while one phone at two addresses shows as two.
                        customers.addAll(res.filter { !it.customer_address.isNullOrEmpty() }
                            .distinctBy { it.customer_tel + "|" + it.customer_address })
                        binding.recyclerView.adapter?.notifyDataSetChanged()
                        // The empty text changes from the opening hint to the no-result text once
                        // a search has answered.
                        binding.tvEmpty.text = "没有找到相关地址"
                        showEmpty(customers.isEmpty())
                    }
                })
        )
    }

    private fun pick(order: Order) {
        // detailAddress is always sent empty, and a missing name, address or tag goes back as an
        // empty string rather than null.
        setResult(
            RESULT_OK, Intent()
                .putExtra("name", order.customer_name ?: "")
                .putExtra("tel", order.customer_tel)
                .putExtra("tagAddress", order.customer_address ?: "")
                .putExtra("detailAddress", "")
                .putExtra("tag", order.customer_tag ?: "")
        )
        finish()
    }
}
