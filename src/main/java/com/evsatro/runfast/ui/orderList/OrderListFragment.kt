/*
 * Shows one tab of the merchant's order list, picked by the "status" argument, and handles the
 * per-order actions that the adapter forwards through OrderAdapter.IOrderItem. initVariables must
 * run first: it registers with EventBus, builds the adapter chain, and subscribes to the shared
 * MainActivityViewModel, whose LiveData drives reloads, batch mode and the select-all state. Loads
 * run as RxJava chains: the network call on io, bookkeeping on computation, and results delivered
 * on the main thread to a subscriber that gets this fragment. Each action sends a request, shows a
 * progress dialog while it runs, and usually refreshes the list afterwards.
 */
package com.evsatro.runfast.ui.orderList

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.base.BaseFragmentNoP
import com.evsatro.runfast.databinding.OrderListFragmentBinding
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.listener.EndlessRecyclerOnScrollListener
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.model.OrderDownCount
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
import com.evsatro.runfast.ui.orderMap.OrderMapActivity
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.LoadMoreWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Intent

class OrderListFragment : BaseFragmentNoP<OrderListFragmentBinding>(), SwipeRefreshLayout.OnRefreshListener,
    OrderAdapter.IOrderItem {
    /**
     * Adapter that renders the orders list; it reports item button taps back to this fragment
     * through setIOrderItem.
     */
    private lateinit var orderAdapter: OrderAdapter
    /**
     * Wraps orderAdapter to add a footer whose state is set to LOADING before a next-page request.
     */
    lateinit var adapter: LoadMoreWrapper
    /**
     * The scroll listener checks this flag and isNoMore, and starts a page load only when both are
     * false.
     */
    var isLoading = false
    var isNoMore = false
    /**
     * Tab selector, read once from the "status" argument (0 when absent). It chooses the endpoint
     * in getOrders, and only tab 0 takes part in select-all.
     */
    private var status = 0
    /**
     * Backing list that the adapter renders; the same instance is handed to OrderAdapter, so it
     * must be changed in place and never reassigned.
     */
    val orders: MutableList<Order> = ArrayList()
    /**
     * Every order id the server reports for this tab, split from a comma-separated string. It is
     * replaced only when a response carries a non-empty ids value, so an empty value keeps the
     * previous list.
     */
    private var allIds: List<String> = ArrayList()
    /**
     * Page number sent with every list request; a refresh resets it to 1.
     */
    var mPage = 1

    private val mainActivityViewModel by activityViewModels<MainActivityViewModel>()
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): OrderListFragmentBinding {
        return OrderListFragmentBinding.inflate(inflater,container,false)
    }

    override fun fetchData() {

    }


    /**
     * Registering here is matched by the unregister in onDestroy, so events reach the fragment
     * only between those two calls.
     */
    override fun initVariables() {
        EventBus.getDefault().register(this)
        status = arguments!!.getInt("status", 0)
        binding.refreshLayout.measure(0, 0)
        binding.refreshLayout.setOnRefreshListener(this)
        orderAdapter = OrderAdapter(mActivity, mainActivityViewModel, orders)
        orderAdapter.setIOrderItem(this)
        adapter = LoadMoreWrapper(orderAdapter)
        binding.recyclerView.adapter = adapter

        // Fires when the list scrolls near its end and asks for the next page without resetting
        // mPage.
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                if (!isNoMore && !isLoading) {
                    adapter.setLoadState(adapter.LOADING)
                    getOrders(false)
                }
            }
        })

        // Any emission, whatever its value, reloads from page 1.
        mainActivityViewModel.notifyList.observe(this) {
            getOrders(true)
        }

        //选中订单发生变化，刷新列表
        mainActivityViewModel.selectedIds.observe(this) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }

        // Keeps the select-all toggle in step with the selection, on tab 0 only. From 100 selected
        // ids upward the toggle counts as on. Below that it is on only if the selection is
        // non-empty and holds every id in allIds. For example, with allIds [a,b], a selection of
        // [a,b,c] turns it on, and [a] or an empty selection turns it off.
        mainActivityViewModel.selectedIds.observe(this) {
            it?.let { idList ->
                if (status == 0) {
                    if ((mainActivityViewModel.selectedIds.value?.size ?: 0) >= 100) {
                        mainActivityViewModel.isSelectAll.postValue(true)
                    } else {
                        //全选按钮联动
                        mainActivityViewModel.isSelectAll.postValue(idList.isNotEmpty() && idList.containsAll(allIds))
                    }
                }
            }
        }

        //全选
        mainActivityViewModel.allSelectChange.observe(this) {
            // A positive counter value is read as a tap on the select-all button. The current
            // isSelectAll value decides whether this selects or clears.
            if (it > 0 && status == 0) {
                if (mainActivityViewModel.isSelectAll.value == false) {
                    // If the toggle is still off but 100 or more ids are already selected, the tap
                    // only clears the selection and does not reselect.
                    if ((mainActivityViewModel.selectedIds.value?.size ?: 0) >= 100) {
                        mainActivityViewModel.clearSelectedId()
                        return@observe
                    }
                    //全选
                    mainActivityViewModel.clearSelectedId()
                    // Selection is capped at 100 ids. With 150 ids in allIds, the user sees a
                    // toast and only the first 100, in server order, are selected.
                    if (allIds.size > 100) {
                        toast("最多只能选择100个订单")
                        mainActivityViewModel.setAllSelectedId(allIds.subList(0, 100).toMutableList())
                    } else {
                        mainActivityViewModel.setAllSelectedId(allIds.toMutableList())
                    }
                } else {
                    // The toggle was on, so this tap clears the whole selection.
                    mainActivityViewModel.setAllSelectedId(ArrayList())
                }
            }
        }

        // Leaving batch mode drops the selection. Entering it reloads page 1, because tab 0's
        // request sends "1" instead of "0" while batch mode is on. Either way, the rows are
        // redrawn.
        mainActivityViewModel.isBatch.observe(this) {
            if (it == false) {
                mainActivityViewModel.setAllSelectedId(ArrayList())
            } else {
                getOrders(true)
            }
            adapter.notifyDataSetChanged()
        }
        mainActivityViewModel.notifyOrderList.observe(this) {
            // Only the value 0 triggers a reload; other values are ignored here.
            if (it == 0) {
                getOrders(true)
            }
        }
        // Tap handler for the new-order banner. It jumps back to the top only when more than 15
        // orders are loaded, then reloads page 1 and hides the banner.
        binding.llNewOrder.setOnClickListener {
            if (orders.size > 15)
                binding.recyclerView.smoothScrollToPosition(0)
            mPage = 1
            getOrders(true)
            binding.llNewOrder.visibility = View.GONE
        }
    }

    /**
     * On each return to view the banner is hidden. The first time, when dealData is not yet true,
     * the flag is set and a load runs without resetting mPage. Every later time, a full refresh
     * runs.
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause)
        if (isVisibleToUser) {
            binding.llNewOrder.visibility = View.GONE
            if (mainActivityViewModel.dealData.value == true) {
                getOrders(true)
            } else {
                mainActivityViewModel.dealData.value = true
                getOrders(false)
            }
        }
    }

    override fun onRefresh() {
        getOrders(true)
    }

    /**
     * Loads the current page for this tab. isRefresh resets mPage to 1 and, on tab 3 only, first
     * posts CHECK_OVER_TIME_ORDER. The response becomes orders through GetOrdersSubscriber, which
     * is given isRefresh and this fragment.
     */
    private fun getOrders(isRefresh: Boolean) {
        if (isRefresh) {
            mPage = 1
            if (status == 3)
                EventBus.getDefault().post(MessageEvent<Any>(EventAction.CHECK_OVER_TIME_ORDER))
        }

        // Observable.just emits the status once, so switchMap makes exactly one request. Tabs 0 to
        // 5 each have their own endpoint, and any other value uses the wait-send endpoint without
        // the store and batch arguments.
        val downStream = Observable.just(status)
            .switchMap {
                when (it) {
                    0 -> RetrofitWrap.getApi().getWaitSendOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType, GlobalVariables.storeId, 0, if (mainActivityViewModel.isBatch.value == true) "1" else "0")
                    1 -> RetrofitWrap.getApi().getWaitGetOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    2 -> RetrofitWrap.getApi().getWaitTakeOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    3 -> RetrofitWrap.getApi().getSendOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    4 -> RetrofitWrap.getApi().getRepealOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    5 -> RetrofitWrap.getApi().getAbnormalOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    else -> RetrofitWrap.getApi().getWaitSendOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())

        // Runs on the computation thread, so LiveData is updated with postValue. It publishes the
        // per-status counts over EventBus, replaces allIds from a string such as "a,b,c" to
        // [a,b,c], and posts the countdown data only while the tab is visible, falling back to
        // five "0" values when the server sends none.
        val disposable = downStream.map { orderResult ->
            EventBus.getDefault().post(MessageEvent(EventAction.UPDATE_ORDER_STAT, orderResult.order_stat))
            val ids = orderResult.ids
            if (!ids.isNullOrEmpty())
                allIds = ids.split(",").toMutableList()
            if (isVisibleToUser) {
                mainActivityViewModel.get_orderDownCount().postValue(orderResult.order_dow_count
                    ?: OrderDownCount("0", "0", "0", "0", "0"))
            }
            orderResult.orders
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GetOrdersSubscriber(isRefresh, this))
        // Adding the disposable to composite ties the request to the fragment's disposal, so a
        // finished screen stops receiving results.
        composite.add(disposable)
    }

    /**
     * Same request and bookkeeping as getOrders, but mPage is always reset to 1. Here isRefresh
     * only decides whether tab 3 posts CHECK_OVER_TIME_ORDER. Results go to
     * PushRefreshOrdersSubscriber instead of GetOrdersSubscriber.
     */
    private fun pushRefreshOrders(isRefresh: Boolean) {
        if (isRefresh) {
            if (status == 3)
            {
                EventBus.getDefault().post(MessageEvent<Any>(EventAction.CHECK_OVER_TIME_ORDER))
            }
        }
        mPage = 1

        val downStream = Observable.just(status)
            .switchMap {
                when (it) {
                    0 -> RetrofitWrap.getApi().getWaitSendOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType, GlobalVariables.storeId, 0, if (mainActivityViewModel.isBatch.value == true) "1" else "0")
                    1 -> RetrofitWrap.getApi().getWaitGetOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    2 -> RetrofitWrap.getApi().getWaitTakeOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    3 -> RetrofitWrap.getApi().getSendOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    4 -> RetrofitWrap.getApi().getRepealOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    5 -> RetrofitWrap.getApi().getAbnormalOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                    else -> RetrofitWrap.getApi().getWaitSendOrders(mPage, mainActivityViewModel.timeSelect, mainActivityViewModel.orderTimeType)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())

        val disposable = downStream.map { orderResult ->
            EventBus.getDefault().post(MessageEvent(EventAction.UPDATE_ORDER_STAT, orderResult.order_stat))
            val ids = orderResult.ids
            if (!ids.isNullOrEmpty())
                allIds = ids.split(",").toMutableList()
            if (isVisibleToUser) {
                mainActivityViewModel.get_orderDownCount().postValue(orderResult.order_dow_count
                    ?: OrderDownCount("0", "0", "0", "0", "0"))
            }
            orderResult.orders
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PushRefreshOrdersSubscriber(isRefresh, this))
        composite.add(disposable)
    }

    /**
     * When is_mt_focus_order is "1", the order is refused with a toast and no dialog opens.
     */
    override fun addTip(order: Order) {
        if (order.is_mt_focus_order == "1") {
            toast("请前往美团聚合商户端操作追加小费")
            return
        }
        // The dialog's callback closes it every time, but sends the tip only when it is confirmed
        // with a positive amount. A zero amount or a cancel just closes it.
        AddMoneyDialog().show(
            childFragmentManager, 0
        ) { amount, isOk, dialog ->
            if (isOk && amount > 0) addTip(order.order_id ?: "", amount.toString())
            dialog.dismiss()
        }
    }

    /**
     * Posts the tip amount as a string; on success it shows a toast and reloads page 1.
     */
    private fun addTip(orderId: String, tip: String) {
        val disposable = RetrofitWrap.getApi().addTip(orderId, tip)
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
                    toast("追加小费成功")
                    getOrders(true)
                }
            })
        composite.add(disposable)
    }

    /**
     * Asks for confirmation first; only the positive button calls finishDelivery, with the success
     * text for this action.
     */
    override fun selfPickFinish(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("提示")
        builder.setMessage("请确认该订单是否配送完成?确认完成后上传配送信息;在顾客点击【确认收货】后，若商家还没有操作，系统将在2小时后自动完成订单")
        builder.setNegativeButton("取消") { dialog ->
            dialog?.dismiss()
        }
        builder.setPositiveButton("确认完成") { dialog ->
            dialog?.dismiss()
            finishDelivery(order.order_id ?: "", "完成配送成功")
        }
        builder.show(this)
    }

    /**
     * Uses the same request as selfPickFinish through finishDelivery, differing only in the dialog
     * text and the success toast.
     */
    override fun ignoreDelivery(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("忽略配送")
        builder.setMessage("在商家不需要送货的情况下，可对该订单进行忽略配送操作；忽略配送后，上传配送信息，订单默认为已完成，请与顾客确认后再操作！")
        builder.setPositiveButton("确认忽略") { dialog ->
            dialog?.dismiss()
            finishDelivery(order.order_id ?: "", "忽略配送成功")
        }
        builder.setNegativeButton("取消") { dialog ->
            dialog?.dismiss()
        }
        builder.show(this)
    }

    /**
     * The confirmed path sends the first, unforced attempt; a forced retry can only come from the
     * server's 219 reply.
     */
    override fun cancelDelivery(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("提示")
        builder.setMessage("确定取消当前订单的配送服务吗？")
        builder.setNegativeButton("取消") { dialog ->
            dialog?.dismiss()
        }
        builder.setPositiveButton("确认") { dialog ->
            cancelDelivery(order, false)
            dialog?.dismiss()
        }
        builder.show(this)
    }

    /**
     * On success the list reloads first, then the message field of the server's JSON is shown as a
     * toast. A failure shows the error message.
     */
    override fun mealOut(order: Order) {
        val disposable = RetrofitWrap.getApi().mealOut4Order(order.order_id ?: "")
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

                override fun onFail(error: NetErrorException) {
                    toast(error.message)
                }

                override fun onSuccess(res: JSONObject) {
                    getOrders(true)
                    toast(res["message"].toString())
                }
            })
        composite.add(disposable)
    }

    /**
     * isForce is sent as "1" or "0". An unforced call that fails with error code 219 shows the
     * server's message in a dialog, and "确定撤单" calls this method again with isForce true. Any
     * other error goes to the default ApiSubscriber handling.
     */
    private fun cancelDelivery(order: Order, isForce: Boolean) {
        val disposable = RetrofitWrap.getApi().repealOrder(order.order_id ?: "", if (isForce) "1" else "0")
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

                override fun onFail(error: NetErrorException) {
                    if (error.errorCode == 219) {
                        val builder = SimpleDialog.Builder()
                        builder.setTitle("提示")
                        builder.setMessage(error.message)
                        builder.setNegativeButton("取消") { dialog ->
                            dialog.dismiss()
                        }
                        builder.setPositiveButton("确定撤单") { dialog ->
                            cancelDelivery(order, true)
                            dialog?.dismiss()
                        }
                        builder.show(this@OrderListFragment)
                    } else {
                        super.onFail(error)
                    }
                }

                override fun onSuccess(res: List<EmptyData>) {
                    toast("取消配送成功")
                    getOrders(true)
                }
            })
        composite.add(disposable)
    }

    /**
     * Shared by selfPickFinish and ignoreDelivery. It posts the order id to the API's
     * cancelDelivery endpoint, and on success shows the caller's message and reloads page 1
     * through onRefresh.
     */
    private fun finishDelivery(orderId: String, message: String) {
        val disposable = RetrofitWrap.getApi().cancelDelivery(orderId)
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
                    onRefresh()
                }
            })
        composite.add(disposable)
    }

    /**
     * sendDelivery and reSendDelivery behave the same: both pass the default isResend of false.
     */
    override fun sendDelivery(order: Order) {
        sendDelivery(order.order_id ?: "", order.pre_times)
    }

    override fun reSendDelivery(order: Order) {
        sendDelivery(order.order_id ?: "", order.pre_times)
    }

    /**
     * Refused with a toast when is_mt_focus_order is "1"; otherwise it opens the send dialog with
     * isResend set to true.
     */
    override fun addDelivery(order: Order) {
        if (order.is_mt_focus_order == "1") {
            toast("美团聚合订单不支持追加配送")
            return
        }
        sendDelivery(order.order_id ?: "", order.pre_times, true)
    }

    /**
     * Asks the view model for delivery options for this order and pre-time. The trailing lambda
     * then opens SendOrderDialog with the order id, pre_times and the isReSend flag, and passes
     * SendDeliveryCallback for its result.
     */
    private fun sendDelivery(orderId: String, preTime: Long, isResend: Boolean = false) {
        mainActivityViewModel.getServerDelivery(orderId, null, preTime.toString(), null, null, null, false, {
            val dialog = SendOrderDialog()
            val arguments = Bundle()
            arguments.putBoolean("isReSend", isResend)
            arguments.putString("orderId", orderId)
            arguments.putLong("pre_times", preTime)
            dialog.arguments = arguments
            dialog.show(childFragmentManager, SendDeliveryCallback(this))
        })
    }

    /**
     * Same flow as sendDelivery, but it leaves out the isReSend argument and uses
     * SelfPickSendDeliveryCallback.
     */
    override fun selfPickSendDelivery(order: Order) {
        mainActivityViewModel.getServerDelivery(order.order_id ?: "", null, order.pre_times.toString(), null, null, null, false, {
            val dialog = SendOrderDialog()
            val arguments = Bundle()
            arguments.putString("orderId", order.order_id)
            arguments.putLong("pre_times", order.pre_times)
            dialog.arguments = arguments
            dialog.show(childFragmentManager, SelfPickSendDeliveryCallback(this))
        })
    }

    override fun contactCourier(order: Order) {
        // TextUtils.isEmpty is true for both null and "". A missing courier makes the phone number
        // null, so the !! below is reached only when the courier is present.
        if (TextUtils.isEmpty(order.courier?.courier_tel)) {
            toast("没有骑手电话")
        } else {
            CommonUtils.call(mActivity, order.courier!!.courier_tel)
        }
    }

    override fun showAbnormal(order: Order) {
        val arguments = Bundle()
        arguments.putParcelable("orderAbnormalLog", order.order_abnormal_log)
        arguments.putString("abnormalRole", order.abnormal_txt)
        val abnormalDialog = AbnormalDialog.newInstance(arguments)
        abnormalDialog.show(childFragmentManager, null)
    }

    override fun showSendFail(order: Order) {
        val tempReasons = ArrayList<SendFailReason>()
        // For is_send_fail codes 1, 2, 3, 4, 5 and 7, one reason is built locally from the
        // merchant's team name and a fixed message for that code, which needs
        // GlobalVariables.merchant to be non-null. Any other value shows the server's
        // send_fail_reason list, or no reasons when that list is null.
        if (listOf("1", "2", "3", "4", "5", "7").contains(order.is_send_fail)) {
            tempReasons.add(SendFailReason(
                "",
                GlobalVariables.merchant!!.team.team_name,
                when (order.is_send_fail) {
                    "1" -> "储备金不足，发单失败"
                    "2" -> "配送团队未营业，发单失败"
                    "3" -> "配送团队已到期，发单失败"
                    "4" -> "超出团队配送范围，发单失败"
                    "5" -> "订单条数不足，发单失败"
                    "7" -> "团队停止接单，发单失败"
                    else -> ""
                },
                ""
            ))
        } else {
            order.send_fail_reason?.let {
                tempReasons.addAll(it)
            }
        }

        val bundle = Bundle()
        bundle.putParcelableArrayList("reasons", tempReasons)
        bundle.putString("send_fail_time", order.send_fail_time)
        val sendFailDialog = SendFailReasonDialog.newInstance(bundle)
        sendFailDialog.show(childFragmentManager, null)
    }

    override fun showOrderLog(order: Order) {
        // With no process entries there is nothing to show, so no dialog opens.
        if (order.new_process == null || order.new_process!!.isEmpty()) {
            return
        }
        OrderLogDialog().show(
            childFragmentManager,
            order.order_id ?: "",
            order.courier?.courier_tel ?: "",
            order.status ?: "",
            order.new_process!!, order.order_pick_type,
            { isCancel ->
                if (isCancel) {
                    getOrders(false)
                }
            })
    }

    /**
     * Confirmation dialog with the same text as selfPickFinish, but it completes the order through
     * overSelfDeliveryOrder.
     */
    override fun merchantDeliveryFinish(order: Order) {
        val builder = SimpleDialog.Builder()
        builder.setTitle("提示")
        builder.setMessage("请确认该订单是否配送完成?确认完成后上传配送信息;在顾客点击【确认收货】后，若商家还没有操作，系统将在2小时后自动完成订单")
        builder.setNegativeButton("取消") { dialog ->
            dialog?.dismiss()
        }
        builder.setPositiveButton("确认完成") { dialog ->
            dialog?.dismiss()
            overSelfDeliveryOrder(order.order_id ?: "")
        }
        builder.show(this)
    }

    /**
     * Posts the order id to overSelfDeliveryOrder, and on success shows a toast and reloads page
     * 1.
     */
    private fun overSelfDeliveryOrder(orderId: String) {
        val disposable = RetrofitWrap.getApi().overSelfDeliveryOrder(orderId)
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
                    toast("完成配送成功")
                    onRefresh()
                }
            })
        composite.add(disposable)
    }

    /**
     * The server answers with an order_id. The send dialog then opens for that returned id, with
     * the original order's pre_times.
     */
    override fun againSendDelivery(order: Order) {
        val disposable = RetrofitWrap.getApi().againSendOrderDelivery(order.order_id ?: "")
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

                override fun onSuccess(data: JSONObject) {
                    val orderId =data.getString("order_id")
                    sendDelivery(orderId, order.pre_times)
                }
            })
        composite.add(disposable)
    }

    override fun goToDetail(order: Order) {
        val intent = Intent(mActivity, OrderDetailActivity::class.java)
        intent.putExtra("orderId", order.order_id)
        startActivity(intent)
    }

    override fun orderMap(order: Order) {
        val intent = Intent(mActivity, OrderMapActivity::class.java)
        intent.putExtra("orderId", order.order_id)
        startActivity(intent)
    }

    /**
     * First fetches the supported printers, then switchMap passes that result to PrintOrderRequest
     * for this order. Success only shows a toast and does not reload the list.
     */
    override fun print(order: Order) {
        val downStream = RetrofitWrap.getApi().getSupportPrinter()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .switchMap(PrintOrderRequest(order))
        val disposable = downStream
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
        composite.add(disposable)
    }

    /**
     * Refreshes only the tab whose status, written as a string, equals the event value. For
     * example, a value of "3" reloads only tab 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshOrders(event: MessageEvent<String>) {
        if (event.action == EventAction.REFRESH_ORDERS && status.toString() == event.value) {
            onRefresh()
        }
    }

    /**
     * Handled only on tabs 5 and 3 while they are visible. It passes true only when mPage is 2,
     * and that flag affects only the overtime-check event in pushRefreshOrders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshErrorOrders(event: MessageEvent<String>) {
        if (event.action == EventAction.REFRESH_ERROR_ORDERS) {
            if (status == 5 || status == 3) {
                if (isVisibleToUser) {
                    pushRefreshOrders(mPage == 2)
                }
            }
        }
    }

    /**
     * Ignored while the tab is hidden. An empty list gets a full getOrders refresh; otherwise the
     * push path reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushRefreshOrders(event: MessageEvent<Any>) {
        if (event.action == EventAction.PUSH_REFRESH_ORDERS) {
            if (isVisibleToUser) {
                Log.i("WJTEST", "pushRefreshOrders:要刷新啊 $mPage ")
                if (orders.isEmpty()) {
                    getOrders(true)
                } else {
                    pushRefreshOrders(mPage == 2)
                }
            }
        }
    }

    /**
     * Unregistering here, after super.onDestroy, stops EventBus from calling this destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
