/*
 * Runs an order search screen where the user picks one of ten search types and may type a keyword,
 * and pages the server's results into one shared list shown through OrderAdapter wrapped in
 * LoadMoreWrapper. searchOrder is the single fetch path: a swipe refresh, the search button, a
 * type chip or a finished order action restarts at page 1, and scrolling to the end asks for the
 * next page. The state behind paging is mPage, isLoading, isNoMore and the orders list. The
 * adapter calls back into this activity for each order action. Each action sends an RxJava request
 * on the io scheduler, handles the result on the main thread and adds its subscription to
 * composite, and most of them refresh the search when they succeed.
 */
package com.evsatro.runfast.ui.searchOrder

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.SearchOrderActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.listener.EndlessRecyclerOnScrollListener
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.model.SendFailReason
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.dialog.AbnormalDialog
import com.evsatro.runfast.ui.dialog.AddMoneyDialog
import com.evsatro.runfast.ui.dialog.OrderLogDialog
import com.evsatro.runfast.ui.dialog.SendFailReasonDialog
import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.ui.orderDetail.OrderDetailActivity
import com.evsatro.runfast.ui.orderList.OrderAdapter
import com.evsatro.runfast.ui.orderMap.OrderMapActivity
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.LoadMoreWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Implements OrderAdapter.IOrderItem so that the row buttons land here, and OnRefreshListener so
 * that a pull on refreshLayout restarts the search from page 1.
 */
class SearchOrderActivity : BaseActivityNoP<SearchOrderActivityBinding>(), OrderAdapter.IOrderItem,
    SwipeRefreshLayout.OnRefreshListener{

    lateinit var orderAdapter:OrderAdapter
    /**
     * Wraps orderAdapter to show a loading, complete or end footer. searchOrder moves it between
     * LOADING, LOADING_COMPLETE and LOADING_END.
     */
    lateinit var adapter: LoadMoreWrapper
    /**
     * True from a search request's onStart until its onFinish. Only the load-more path checks it,
     * so a refresh can still start while a page is loading.
     */
    var isLoading = false
    /**
     * Set from the last successful page: true when the server returned an empty list. It blocks
     * further load-more calls until a later page comes back non-empty.
     */
    var isNoMore = false

    /**
     * Sent as the search type. searchOrder rejects "-1" with a prompt to choose a type, and types
     * "6" to "10" may be searched without a keyword.
     */
    var searchType = "-1"

    /**
     * Mirrors the keyword field after every edit, untrimmed, so a keyword of only spaces passes
     * the emptiness check.
     */
    var search = ""

    /**
     * The one list that the adapter renders. Refreshes clear it and every page is appended to it.
     */
    val orders = mutableListOf<Order>()

    /**
     * The page number the next searchOrder call sends. It restarts at 1 on refresh and goes up
     * only after a non-empty page.
     */
    var mPage = 1

    override fun getViewBinding()= SearchOrderActivityBinding.inflate(layoutInflater)

    /**
     * Shows the type chip row, hides the tips group, and connects the back button, the search
     * button, the keyword watcher and the ten chips.
     */
    override fun initView() {
        binding.llTypes.visibility = View.VISIBLE
        binding.groupTips.visibility = View.GONE

        // Without the extra the type stays "-1". Only "6" starts a search at once, because that
        // type needs no keyword; any other value is stored but not searched or highlighted.
        searchType = intent?.getStringExtra("searchType") ?: "-1"
        if (searchType == "6") {
            setType()
        }
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSearch.setOnClickListener {
            searchOrder(true)
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            // Only stores the text; typing does not search. The search runs when the search button
            // or a type chip is pressed.
            override fun afterTextChanged(s: Editable?) {
                search = s.toString()
            }

        })
        // Each chip stores its type string and calls setType, which searches at once and then
        // restyles the chips.
        binding.tvType1.setOnClickListener {
            searchType = "1"
            setType()
        }
        binding.tvType2.setOnClickListener {
            searchType = "2"
            setType()
        }
        binding.tvType3.setOnClickListener {
            searchType = "3"
            setType()
        }
        binding.tvType4.setOnClickListener {
            searchType = "4"
            setType()
        }
        binding.tvType5.setOnClickListener {
            searchType = "5"
            setType()
        }
        binding.tvType6.setOnClickListener {
            searchType = "6"
            setType()
        }
        binding.tvType7.setOnClickListener {
            searchType = "7"
            setType()
        }
        binding.tvType8.setOnClickListener {
            searchType = "8"
            setType()
        }
        binding.tvType9.setOnClickListener {
            searchType = "9"
            setType()
        }
        binding.tvType10.setOnClickListener {
            searchType = "10"
           setType()
        }
    }

    override fun fetchData() {
    }

    /**
     * Builds the adapter chain over the shared orders list and connects the end-of-list scroll
     * listener to searchOrder(false).
     */
    override fun initVariables() {
        binding.refreshLayout.measure(0, 0)
        binding.refreshLayout.setOnRefreshListener(this)

        // Made through the activity so its requests are disposed when the screen is destroyed.
        val model: MainActivityViewModel by viewModels()
        // The adapter receives the same list object that onSuccess clears and fills. searchType
        // and search are passed as their values at this moment, and later reassignment of the
        // fields is not seen through these arguments.
        orderAdapter = OrderAdapter(this, model, orders, searchType, search)
        orderAdapter.setIOrderItem(this)
        adapter = LoadMoreWrapper(orderAdapter)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Skips the request when the last page was empty or a request is still running.
                // This keeps repeated scroll callbacks from asking for the same mPage twice.
                if (!isNoMore && !isLoading) {
                    adapter.setLoadState(adapter.LOADING)
                    searchOrder(false)
                }
            }
        })
    }


    /**
     * Fetches one page for the current searchType and keyword, or page 1 when isRefresh is true.
     * It validates first, and on a rejected input it stops the refresh spinner and, for load-more,
     * resets the footer that onLoadMore set to LOADING.
     */
    private fun searchOrder(isRefresh: Boolean) {
        if (isRefresh) {
            mPage = 1
        }
        // Only types "6" to "10" may be searched without a keyword. With searchType "-1" and an
        // empty keyword this check fires first, so the keyword prompt appears instead of the type
        // prompt.
        if (searchType != "6"
            && searchType != "7"
            && searchType != "8"
            && searchType != "9"
            && searchType != "10"
            && TextUtils.isEmpty(search)) {
            toast("请输入搜索关键词")
            binding.refreshLayout.isRefreshing = false
            if (!isRefresh) adapter.setLoadState(adapter.LOADING_COMPLETE)
            return
        }
        if (searchType == "-1") {
            toast("请选择搜索类型")
            binding.refreshLayout.isRefreshing = false
            if (!isRefresh) adapter.setLoadState(adapter.LOADING_COMPLETE)
            return
        }
        // The request sends mPage, the raw keyword and the type, and keeps the subscription in
        // composite.
        val o = RetrofitWrap.api
            .searchOrders(mPage, search, searchType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<Order>>() {
                override fun onStart() {
                    super.onStart()
                    isLoading = true
                }

                // Runs whether the request succeeds or fails, so the loading flag and the swipe
                // spinner are always reset.
                override fun onFinish() {
                    super.onFinish()
                    isLoading = false
                    binding.refreshLayout.isRefreshing = false
                }

                // Worked trace: a refresh returns 20 orders, so the list holds 20 and mPage
                // becomes 2 with the footer at LOADING_COMPLETE. The next load-more returns an
                // empty list, so isNoMore becomes true, mPage stays 2 and the footer shows
                // LOADING_END.
                override fun onSuccess(res: List<Order>) {
                    // On a refresh the list is cleared only after the new page arrives, so the old
                    // rows stay visible while the request runs.
                    if (isRefresh) {
                        orders.clear()
                    }
                    orders.addAll(res)
                    isNoMore = res.isEmpty()
                    if (!isNoMore) {
                        mPage++
                    }
                    adapter.setLoadState(if (isNoMore) adapter.LOADING_END else adapter.LOADING_COMPLETE)
                    adapter.notifyDataSetChanged()
                }
            })
        composite.add(o)

    }

    /**
     * Starts a fresh search for the type just stored, then puts all ten chips back to the grey
     * style and gives the chip that matches searchType the blue style. With a value outside "1" to
     * "10" every chip stays grey.
     */
    private fun setType() {
        searchOrder(true)
        val tvs = arrayOf(
            binding.tvType1,
            binding.tvType2,
            binding.tvType3,
            binding.tvType4,
            binding.tvType5,
            binding.tvType6,
            binding.tvType7,
            binding.tvType8,
            binding.tvType9,
            binding.tvType10
        )
        for (tv in tvs) {
            tv.setBackgroundResource(R.drawable.bg_corner_4dp_f5f5f5)
            tv.setTextColor(resources.getColor(R.color.black_text_main))
        }
        when (searchType) {
            "1" -> {
                binding.tvType1.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType1.setTextColor(resources.getColor(R.color.blue_text))
            }
            "2" -> {
                binding.tvType2.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType2.setTextColor(resources.getColor(R.color.blue_text))
            }
            "3" -> {
                binding.tvType3.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType3.setTextColor(resources.getColor(R.color.blue_text))
            }
            "4" -> {
                binding.tvType4.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType4.setTextColor(resources.getColor(R.color.blue_text))
            }
            "5" -> {
                binding.tvType5.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType5.setTextColor(resources.getColor(R.color.blue_text))
            }
            "6" -> {
                binding.tvType6.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType6.setTextColor(resources.getColor(R.color.blue_text))
            }
            "7" -> {
                binding.tvType7.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType7.setTextColor(resources.getColor(R.color.blue_text))
            }
            "8" -> {
                binding.tvType8.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType8.setTextColor(resources.getColor(R.color.blue_text))
            }
            "9" -> {
                binding.tvType9.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType9.setTextColor(resources.getColor(R.color.blue_text))
            }
            "10" -> {
                binding.tvType10.setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
                binding.tvType10.setTextColor(resources.getColor(R.color.blue_text))
            }
        }
    }

    /**
     * Opens the fee and courier choice flow for a first send, using the order's scheduled time.
     */
    override fun sendDelivery(order: Order) {
        sendDelivery(order.order_id, order.pre_times, false)
    }

    override fun reSendDelivery(order: Order) {
        sendDelivery(order.order_id, order.pre_times, false)
    }

    /**
     * Orders whose is_mt_focus_order is "1" stop here with a toast. Other orders run the send flow
     * with isResend true, which reaches the dialog as "isReSend".
     */
    override fun addDelivery(order: Order) {
        if ("1" == order.is_mt_focus_order) {
            toast("美团聚合订单不支持追加配送")
            return
        }
        sendDelivery(order.order_id, order.pre_times, true)
    }

    /**
     * Fetches every delivery fee option for the order and hands the result to SendOrderDialog in a
     * Bundle. When the dialog reports back, whatever the result, the search is refreshed so the
     * rows show the new delivery state.
     */
    private fun sendDelivery(orderId: String, preTime: Long = 0, isResend: Boolean = false) {
        var preTime = preTime

        val api = RetrofitWrap.api

        try {
            // preTime is in seconds and is compared with the current time in seconds, so a past
            // time is sent as 0. For example, a preTime of 100 is below the current second count
            // and becomes 0. If the check throws, 0 is sent as well.
            if (preTime < Date().time / 1000) {
                preTime = 0
            }
        } catch (e: Exception) {
            preTime = 0
        }

        val o = api.getAllDeliveryFeeNew(orderId, preTime.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<DeliveryFee>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                // Copies the server's order source, marks, times and the three courier lists
                // (team, platform and own) into the keys that SendOrderDialog reads. The order id
                // comes from the caller and not from the response.
                override fun onSuccess(res: DeliveryFee) {
                    val bundle = Bundle()
                    bundle.putString("orderId", orderId)
                    bundle.putString("order_from", res.order_from)
                    bundle.putString("order_mark", res.order_mark)
                    bundle.putLong("order_time", res.order_time)
                    bundle.putLong("pre_times", res.pre_times)
                    bundle.putParcelableArrayList("coopDeliveryList", res.team)
                    bundle.putParcelableArrayList("palatformDeliveryList", res.platform)
                    bundle.putParcelableArrayList("selfDeliveryList", res.oneself)
                    bundle.putString("speciallyDesc", res.special_delivery_desc)
                    bundle.putString("speciallyTime", res.special_delivery_save_time)
                    bundle.putBoolean("isReSend", isResend)

                    val dialog = SendOrderDialog.newInstance(bundle)
                    dialog.show(supportFragmentManager) { _, _, _ ->
                        searchOrder(true)
                    }
                }
            })
        composite.add(o)
    }

    /**
     * Posts a one-entry form holding only order_id to the send endpoint. On success it toasts and
     * refreshes the search.
     */
    override fun selfPickSendDelivery(order: Order) {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["order_id"] = order.order_id
        // A local subscriber class so that each call creates its own instance. It can still reach
        // the activity's progress dialog, toasts and searchOrder.
        class SelfPickSendSubscriber : ApiSubscriber<JSONObject>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onFinish() {
                super.onFinish()
                dismissProgressDialog()
            }

            override fun onSuccess(res: JSONObject) {
                toast("发送成功")
                searchOrder(true)
            }

        }
        val o = RetrofitWrap.api.sendDeliveryOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(SelfPickSendSubscriber())
        composite.add(o)
    }

    /**
     * Asks for confirmation before ignoring delivery. Confirming closes the dialog and then runs
     * the same request as selfPickFinish, with a different success message.
     */
    override fun ignoreDelivery(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("忽略配送")
        builder.setMessage("在商家不需要送货的情况下，可对该订单进行忽略配送操作；忽略配送后，上传配送信息，订单默认为已完成，请与顾客确认后再操作！")
        builder.setPositiveButton("确认忽略") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
            finishDelivery(order.order_id, "忽略配送成功")
        }
        builder.setNegativeButton("取消") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        builder.show(this)


    }

    /**
     * Asks for confirmation that the order was delivered, then calls finishDelivery with a
     * completion message. Cancelling only closes the dialog.
     */
    override fun selfPickFinish(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("完成配送")
        builder.setMessage("请确认该订单是否配送完成？确认完成后上传配送信息；在顾客点击【确认收货】后，若商家还没有操作，系统在2小时后自动完成订单")
        builder.setNegativeButton("取消") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        builder.setPositiveButton("确认完成") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
            finishDelivery(order.order_id, "完成配送成功")
        }
        builder.show(this)
    }

    /**
     * Shared by ignoreDelivery and selfPickFinish. It calls the API's cancelDelivery endpoint with
     * the order id, shows the caller's message on success and refreshes the search.
     */
    private fun finishDelivery(orderId: String, message: String) {
        val o = RetrofitWrap.api.cancelDelivery(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(res: List<EmptyData>) {
                    toast(message)
                    searchOrder(true)
                }
            })
        composite.add(o)
    }

    /**
     * Orders whose is_mt_focus_order is "1" are turned away with a toast. For the others,
     * AddMoneyDialog collects an amount.
     */
    override fun addTip(order: Order) {
        if ("1" == order.is_mt_focus_order) {
            toast("请前往美团聚合商户端操作追加小费")
            return
        }
        val dialog = AddMoneyDialog()
        // The callback always closes the dialog. It sends the tip only when OK was pressed and the
        // amount is above zero, so cancelling or entering 0 sends nothing.
        dialog.show(supportFragmentManager, 0) { money, isOkClicked, dialog ->
            if (isOkClicked && money > 0) {
                val tip = money.toString()
                addTip(order.order_id, tip)
            }
            dialog.dismiss()
        }
    }

    /**
     * Sends the tip as the string form of the amount. On success it only toasts and does not
     * refresh the list.
     */
    private fun addTip(orderId: String, tip: String) {
        class AddTipSubscriber : ApiSubscriber<List<EmptyData>>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onFinish() {
                super.onFinish()
                dismissProgressDialog()
            }

            override fun onSuccess(res: List<EmptyData>) {
                toast("追加小费成功")
            }
        }

        val o = RetrofitWrap.api.addTip(orderId, tip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(AddTipSubscriber())
        composite.add(o)
    }

    /**
     * A null courier makes the safe call return null, and TextUtils.isEmpty treats null as empty.
     * Reaching the call below therefore means the courier is not null and has a non-empty number.
     */
    override fun contactCourier(order: Order) {
        val courier = order.courier
        if (TextUtils.isEmpty(courier?.courier_tel)) {
            toast("没有骑手电话")
            return
        }
        CommonUtils.call(this, order.courier!!.courier_tel)
    }

    /**
     * Passes the order's abnormal log and abnormal text to AbnormalDialog. No request is sent from
     * here.
     */
    override fun showAbnormal(order: Order) {
        val bundle = Bundle()
        bundle.putParcelable("orderAbnormalLog", order.order_abnormal_log)
        bundle.putString("abnormalRole", order.abnormal_txt)
        val dialog = AbnormalDialog.newInstance(bundle)
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Opens the order log with the order's id, status, process and pickup type, using an empty
     * string when there is no courier phone. The closing callback does nothing.
     */
    override fun showOrderLog(order: Order) {
        val dialog = OrderLogDialog()
        dialog.show(
            supportFragmentManager,
            order.order_id,
            order.courier?.courier_tel ?: "",
            order.status,
            order.new_process,
            order.order_pick_type
        ) { }
    }

    /**
     * Confirms that the merchant's own delivery is finished, then calls overSelfDeliveryOrder.
     * Cancelling only closes the prompt.
     */
    override fun merchantDeliveryFinish(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("提示")
        builder.setMessage("请确认该订单是否配送完成?确认完成后上传配送信息;在顾客点击【确认收货】后，若商家还没有操作，系统将在2小时后自动完成订单")
        builder.setNegativeButton("取消") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        builder.setPositiveButton("确认完成") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
            overSelfDeliveryOrder(order.order_id)
        }
        builder.show(this)
    }

    /**
     * Marks a self-delivered order as finished on the server, then toasts and refreshes the
     * search.
     */
    private fun overSelfDeliveryOrder(orderId: String) {
        class OverSelfDeliverySubscriber : ApiSubscriber<List<EmptyData>>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onFinish() {
                super.onFinish()
                dismissProgressDialog()
            }

            override fun onSuccess(res: List<EmptyData>) {
                toast("完成配送成功")
                searchOrder(true)
            }
        }
        val o = RetrofitWrap.api.overSelfDeliveryOrder(orderId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(OverSelfDeliverySubscriber())
        composite.add(o)
    }

    /**
     * Opens the detail screen with only the order id; that screen does its own loading.
     */
    override fun goToDetail(order: Order) {
        val intent = Intent(this, OrderDetailActivity::class.java)
        intent.putExtra("orderId", order.order_id)
        startActivity(intent)
    }

    /**
     * Opens the map screen with only the order id.
     */
    override fun orderMap(order: Order) {
        val intent = Intent(this, OrderMapActivity::class.java)
        intent.putExtra("orderId", order.order_id)
        startActivity(intent)
    }

    /**
     * Asks the server which printer type is supported, reads support_type from that reply, and
     * passes it to the print request through switchMap. Results are observed on the main thread,
     * so the progress dialog and the toast run there.
     */
    override fun print(order: Order) {
        //订单打印
        val o = RetrofitWrap.api.getSupportPrinter()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .switchMap { RetrofitWrap.api.printOrder(order.order_id, it.getString("support_type")) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(res: List<EmptyData>) {
                    toast("加入打印队列成功")
                }
            })
        composite.add(o)
    }

    /**
     * Asks for confirmation, then starts an unforced cancel. The forced path is offered only if
     * the server replies with code 219.
     */
    override fun cancelDelivery(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("提示")
        builder.setMessage("确定取消当前订单的配送服务吗？")
        builder.setNegativeButton("取消") { dialog ->
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        builder.setPositiveButton("确认") { dialog ->
            cancelDelivery(order, false)
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        builder.show(this)
    }

    /**
     * Asks the server to mark the meal as ready. On success it toasts the reply's message field
     * and refreshes. Kotlin turns a missing field into the text "null" through toString.
     */
    override fun mealOut(order: Order) {
        class MealOutSubscriber : ApiSubscriber<JSONObject>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onFinish() {
                super.onFinish()
                dismissProgressDialog()
            }

            /**
             * Shows the error text directly and does not call super.onFail, so the base class's
             * default failure handling is skipped for this request.
             */
            override fun onFail(error: NetErrorException) {
                toast(error.message)
            }

            override fun onSuccess(res: JSONObject) {
                toast(res["message"].toString())
                //刷新
                searchOrder(true)
            }
        }

        // 备餐
        val o = RetrofitWrap.api.mealOut4Order(order.order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(MealOutSubscriber())
        composite.add(o)
    }

    /**
     * isForce is sent as "1" or "0". The first attempt always passes false, and onFail can call
     * this method again with true.
     */
    private fun cancelDelivery(order: Order, isForce: Boolean) {
        val o = RetrofitWrap.api.repealOrder(order.order_id, if (isForce) "1" else "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                // Confirming the second prompt calls this method again with isForce true. Any
                // other error code goes to the base class handling.
                override fun onFail(error: NetErrorException) {
                    // 219: the server asks for confirmation before a forced cancel
                    if (error.errorCode == 219) {
                        val builder = SimpleDialog.Builder()
                        builder.setTitle("提示")
                        builder.setMessage(error.message)
                        builder.setNegativeButton("取消") { dialog -> dialog.dismiss() }
                        builder.setPositiveButton("确定撤单") { dialog ->
                            cancelDelivery(order, true)
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                        }
                        builder.show(this@SearchOrderActivity)
                    } else {
                        super.onFail(error)
                    }
                }

                // A forced or unforced cancel that succeeds shows the same toast and refreshes the
                // list.
                override fun onSuccess(res: List<EmptyData>) {
                    toast("取消配送成功")
                    //刷新
                    searchOrder(true)
                }
            })
        composite.add(o)
    }

    /**
     * Builds the list of reasons a send failed for SendFailReasonDialog. For is_send_fail "4", for
     * example, the list holds one entry with the merchant team's name and the out-of-range
     * message.
     */
    override fun showSendFail(order: Order) {
        val list: MutableList<SendFailReason> = ArrayList()
        // Only codes "1" to "5" and "7" get a built-in message, and these entries need
        // GlobalVariables.merchant to be non-null. Any other value, "6" included, uses the order's
        // own send_fail_reason list, which leaves the list empty when that is null.
        if (listOf<String?>("1", "2", "3", "4", "5", "7").contains(order.is_send_fail)) {
            list.add(
                SendFailReason(
                    "", GlobalVariables.merchant!!.team.team_name, when (order.is_send_fail) {
                        "1" -> {
                            "储备金不足，发单失败"
                        }

                        "2" -> {
                            "配送团队未营业，发单失败"
                        }

                        "3" -> {
                            "配送团队已到期，发单失败"
                        }

                        "4" -> {
                            "超出团队配送范围，发单失败"
                        }

                        "5" -> {
                            "订单条数不足，发单失败"
                        }

                        "7" -> {
                            "团队停止接单，发单失败"
                        }

                        else -> {
                            ""
                        }
                    }
                    , ""
                )
            )
        } else {
            if (order.send_fail_reason != null) {
                list.addAll(order.send_fail_reason!!)
            }
        }
        val bundle = Bundle()
        // The cast succeeds because list was created as an ArrayList, which putParcelableArrayList
        // requires.
        bundle.putParcelableArrayList("reasons", list as ArrayList<SendFailReason>)
        bundle.putString("send_fail_time", order.send_fail_time)
        val dialog = SendFailReasonDialog.newInstance(bundle)
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Asks the server to resend delivery for the order. The server returns an order id, and the
     * fee flow then runs for that id using the original order's pre_times.
     */
    override fun againSendDelivery(order: Order) {
        val o = RetrofitWrap.api.againSendOrderDelivery(order.order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONObject>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(res: JSONObject) {
                    val orderId = res.getString("order_id")
                    //调起配送运费...
                    sendDelivery(orderId, order.pre_times, false)
                }
            })
        composite.add(o)
    }

    /**
     * Called by refreshLayout on a pull. It runs the same path as the search button, including the
     * keyword and type checks.
     */
    override fun onRefresh() {
        searchOrder(true)
    }

}
