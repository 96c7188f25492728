/*
 * Holds the main screen's order and delivery state as LiveData and runs its server calls through
 * RetrofitWrap.api with RxJava. Every request is added to one CompositeDisposable, which is
 * cleared when the ViewModel is cleared. Most requests subscribe on the io scheduler and observe
 * on the main thread. Their onStart and onFinish hooks set the shared loading flag, which feeds
 * loadingLiveData. Results reach the UI in three ways: as posted LiveData values (fees, delivery
 * lists, process, tab index, refresh counter), as caller callbacks, or as EventBus events. The
 * batch-selection list is kept here too and capped at 100 ids.
 */
package com.evsatro.runfast.ui.main

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.Agreement
import com.evsatro.runfast.model.Delivery
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.DistributionTime
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.model.OrderDownCount
import com.evsatro.runfast.model.OrderProcess
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.DialogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.greenrobot.eventbus.EventBus

class MainActivityViewModel : ViewModel() {

    /**
     * Read-only snapshot of deliveryList. It is empty until something has been posted. Because
     * setDeliveryList uses postValue, this can still return the old list right after that call.
     */
    val deliveries: List<Delivery>
        get() = deliveryList.value ?: emptyList()
    /**
     * These three lists start empty. Their setters use setValue, so the setters must run on the
     * main thread. They do when called from the main-thread onSuccess in getServerDelivery.
     */
    val coopDeliveryList = MutableLiveData<ArrayList<Delivery>>(arrayListOf())
    val palatformDeliveryList = MutableLiveData<ArrayList<Delivery>>(arrayListOf())
    val selfDeliveryList = MutableLiveData<ArrayList<Delivery>>(arrayListOf())
    private val _deliveryList = MutableLiveData<List<Delivery>>()
    val deliveryList: LiveData<List<Delivery>>
        get() = _deliveryList
    /**
     * Starts as an empty string. Only the first-request branch of getServerDelivery updates it,
     * together with speciallyTime.
     */
    val speciallyDesc = MutableLiveData<String>("")
    val speciallyTime = MutableLiveData<String>("")
    /**
     * Posted by getServerDelivery after the response has been stamped with the requested orderId.
     */
    private val _deliveryFee = MutableLiveData<DeliveryFee>()
    val deliveryFee: LiveData<DeliveryFee>
        get() = _deliveryFee
    /** 订单进度 */
    private val _process = MutableLiveData<List<OrderProcess>>()
    val process: LiveData<List<OrderProcess>> = _process

    /**
     * clear() disposes every request added so far but leaves the container usable, so new requests
     * can still be added afterwards.
     */
    private val compositeDisposable = CompositeDisposable()

    /** 页面销毁时取消未完成的请求 */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /** 批量配送的选择订单 */
    private val _selectedIds = MutableLiveData<MutableList<String>>()
    val selectedIds: LiveData<MutableList<String>> = _selectedIds

    /** 添加选中订单 */
    fun addSelectedId(id: String) {
        // The current list is changed in place and the same instance is posted back, so observers
        // receive the reference they already hold.
        val list = _selectedIds.value ?: arrayListOf()
        // Once 100 ids are stored, further adds only show a toast. Duplicates are not filtered, so
        // an id added twice takes two of the 100 slots.
        if (list.size >= 100) {
            CommonUtils.toast("最多只能选择100个订单")
            return
        }
        list.add(id)
        _selectedIds.postValue(list)
    }

    /** 移除选中订单 */
    fun removeSelectedId(id: String) {
        val list = _selectedIds.value ?: arrayListOf()
        // Removes only the first matching entry. An id that is not present leaves the list
        // unchanged, but the list is still posted, so observers fire anyway.
        list.remove(id)
        _selectedIds.postValue(list)
    }

    /** 清空选中列表 */
    fun clearSelectedId() {
        // Posts a fresh list instead of clearing in place, so any list an observer kept from
        // before keeps its contents.
        _selectedIds.postValue(arrayListOf());
    }

    /** 设置全部选中 */
    fun setAllSelectedId(ids: MutableList<String>) {
        // Stores the caller's own list, which later add and remove calls then change in place. The
        // 100 cap is not checked here. A larger list makes addSelectedId refuse every further add
        // until ids are removed.
        _selectedIds.postValue(ids)
    }

    /**
     * Starts at 0. Nothing in this class changes it.
     */
    val allSelectChange = MutableLiveData<Int>(0)

    /** 显示批量处理按钮 */
    val showBatchButton = MutableLiveData<Boolean>(true)

    /** 是否是批量处理模式 */
    val isBatch = MutableLiveData<Boolean>(false)

    /** 是否全选 */
    val isSelectAll = MutableLiveData<Boolean>(false)

    /** 订单管理 倒计时信息 */
    private val _orderDownCount = MutableLiveData<OrderDownCount>()
    val orderDownCount: LiveData<OrderDownCount>
        get() = _orderDownCount

    /**
     * Hands out the writable backing LiveData so code outside this class can push countdown data.
     * orderDownCount is a read-only view of the same object.
     */
    fun get_orderDownCount(): MutableLiveData<OrderDownCount>
    {
        return _orderDownCount
    }

    /**
     * Plain mutable fields with a default of "0". They are not observable and are not read
     * anywhere in this class.
     */
    var timeSelect: String = "0"
    var orderTimeType: String = "0"

    /** 设置当前tab页 */
    private val _tabIndex = MutableLiveData<Int>()
    val tabIndex: LiveData<Int> = _tabIndex
    /**
     * Uses postValue, so any thread may call it. The success handlers below post 1 after sending
     * to delivery and 3 after self-delivery.
     */
    fun setTabIndex(index: Int) {
        _tabIndex.postValue(index)
    }

    /** 设置合作配送列表 */
    fun setCoopDeliveryList(coopDeliveryList: ArrayList<Delivery>?) {
        // A null argument is ignored and the previous list stays in place.
        if (coopDeliveryList != null) {
            this.coopDeliveryList.value = coopDeliveryList
        }
    }

    /** 设置平台配送列表 */
    fun setPalatformDeliveryList(palatformDeliveryList: ArrayList<Delivery>?) {
        if (palatformDeliveryList != null) {
            this.palatformDeliveryList.value = palatformDeliveryList
        }
    }

    /** 设置自配送列表 */
    fun setSelfDeliveryList(selfDeliveryList: ArrayList<Delivery>?) {
        if (selfDeliveryList != null) {
            this.selfDeliveryList.value = selfDeliveryList
        }
    }

    /** 设置配送商家数据 */
    fun setDeliveryList(deliveryList: List<Delivery>?) {
        // A null argument keeps the previous list. The new value reaches observers asynchronously
        // through postValue.
        deliveryList?.let {
            _deliveryList.postValue(it)
        }
    }

    /** 设置预约时间段冲突提示描述 */
    fun setSpeciallyDesc(desc: String?) {
        // Only null is skipped. An empty string is still posted and replaces the earlier
        // description.
        desc?.let { speciallyDesc.postValue(it) }
    }

    /** 设置预约时间段冲突提示时间 */
    fun setSpeciallyTime(time: String?) {
        time?.let { speciallyTime.postValue(it) }
    }

    /** 通知刷新订单列表 */
    private val _notifyList = MutableLiveData<Int>()
    /**
     * Works as a change counter. Each successful cancel or batch cancel posts the previous value
     * plus one, so observers can refresh whatever the number is.
     */
    val notifyList: LiveData<Int> = _notifyList
    /**
     * Starts at 0. Nothing in this class changes it.
     */
    val notifyOrderList = MutableLiveData<Int>(0)

    /**
     * 更新所有配送商家数据
     *
     * @param orderId 订单id
     * @param callback 回调
     */
    fun getServerDelivery(
        orderId: String,
        weight: String? = "1",
        preTime: String? = "",
        coupon_id: String? = "-1",
        tips: String? = "0",
        is_special_delivery: String? = "0",
        isFirstReqSpecialDelivery: Boolean = false,
        callback: ((DeliveryFee) -> Unit)? = null,
        onResult: ((isSuccess: Boolean) -> Unit)? = null
    ) {
        // Normalises the preset time, which is epoch seconds compared with Date().time / 1000.
        // Null or empty becomes "0". A value earlier than now becomes "0". A future value is
        // passed through unchanged. Text that cannot be parsed throws NumberFormatException, which
        // the catch turns into "0". For example, "1000" lies long in the past and is sent as "0".
        val time = try {
            if (preTime.let {
                    if (it.isNullOrEmpty()) "0" else it
                }.toLong() < Date().time / 1000) "0" else preTime!!
        } catch (e: Exception) {
            "0"
        }
        // is_special_delivery falls back to "0". weight, coupon_id and tips are passed through as
        // they are, nulls included.
        compositeDisposable.add(
            RetrofitWrap.api.getAllDeliveryFeeNew(
                orderId, time,
                weight, coupon_id, tips, is_special_delivery ?: "0"
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                object : ApiSubscriber<DeliveryFee>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun onSuccess(res: DeliveryFee) {
                        //isFirstReqSpecialDelivery 判断是否是首次请求，避免刷新多家配送状态
                        if (!isFirstReqSpecialDelivery) {
                            res.orderId = orderId
                            _deliveryFee.postValue(res)
                            setCoopDeliveryList(res.team)
                            setSelfDeliveryList(res.oneself)
                            setPalatformDeliveryList(res.platform)
                            setDeliveryList(res.team) //刷新配送商家数据
                            callback?.invoke(res)
                        } else {
                            //是否选择预约
                            setSpeciallyTime(res.special_delivery_save_time)
                            setSpeciallyDesc(res.special_delivery_desc)
                        }
                        onResult?.invoke(true)
                    }

                    // The base failure handling runs first, then onResult(false). callback is
                    // never invoked on failure.
                    override fun onFail(error: NetErrorException) {
                        super.onFail(error)
                        onResult?.invoke(false)
                    }

                })
        )
    }

    val times = MutableLiveData<List<DistributionTime>>()

    /**
     * 获取预约时间段
     */
    fun loadTimes() {
        // Only success is handled here. Any failure is left entirely to ApiSubscriber's default
        // onFail.
        compositeDisposable.add(RetrofitWrap.api.getDistributionTime().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object :
                ApiSubscriber<List<DistributionTime>>() {
                override fun onStart() {
                    super.onStart()
                    loading = true
                }

                override fun onFinish() {
                    super.onFinish()
                    loading = false
                }

                override fun onSuccess(res: List<DistributionTime>) {
                    times.postValue(res)
                }

            }))
    }

    //订单支付状态
    fun getPayStatus(orderId: String, reset: Int = 0, callback: (Boolean) -> Unit) {
        // Polls the payment status. No observeOn is set, so every hook, the callback and the
        // Thread.sleep run on an io worker thread; callers must switch threads before touching
        // views. reset counts attempts from 0. Retrying stops once reset exceeds 3, so at most
        // five requests are made, the last with reset = 4. loading is cleared only in the terminal
        // branches, not in an onFinish override.
        compositeDisposable.add(
            RetrofitWrap.api.getPayStatus(orderId).subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {
                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFail(error: NetErrorException) {
                        // A failed request retries immediately, without a delay, until the attempt
                        // limit is reached. After that the callback receives false.
                        if (reset > 3) {
                            loading = false
                            callback.invoke(false)
                            return
                        }
                        getPayStatus(orderId, reset + 1, callback)
                    }

                    override fun onSuccess(res: JSONObject) {
                        // Only a status of "0" counts as paid. Any other value, or a missing
                        // status, waits one second on the worker thread and asks again.
                        if (res.getString("status") == "0") {
                            loading = false
                            callback.invoke(true)
                        } else {
                            if (reset > 3) {
                                loading = false
                                callback.invoke(false)
                                return
                            }
                            Thread.sleep(1000)
                            getPayStatus(orderId, reset + 1, callback)
                        }
                    }

                })
        )
    }

    /**
     * 发往配送
     * @param orderId 订单id
     * @param deliveryId 配送平台id
     * @param tips 小费
     */
    fun sendDeliveryOrder(
        orderId: String,
        deliveryId: String,
        preTime: String,
        weight: String,
        tips: String,
        scan_token: String? = "",
        callback: (Boolean, String) -> Unit
    ) {
        // Form fields for the request. A null scan_token is sent as an empty string.
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        map["delivery"] = deliveryId
        map["pre_time"] = preTime
        map["weight"] = weight
        map["tips"] = tips
        map["scan_token"] = scan_token ?: ""
        compositeDisposable.add(
            RetrofitWrap.api.sendDeliveryOrder(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    // The base failure handling runs first, then the caller receives false and the
                    // error's message.
                    override fun onFail(error: NetErrorException) {
                        super.onFail(error)
                        callback.invoke(false, error.message)
                    }

                    override fun onSuccess(res: JSONObject) {
                        //更新tab
                        _tabIndex.postValue(1)
                        // Switches to tab 1 in two ways: through this ViewModel's tabIndex and
                        // through an EventBus event for components that do not observe it.
                        EventBus.getDefault().post(MessageEvent(EventAction.UPDATE_TAB_INDEX, 1))
                        callback.invoke(true, "发往配送成功！")
                    }
                })
        )
    }

    /**
     * 发送订单
     * @param orderId 订单id
     * @param pay_type 支付类型
     * @param weight 订单重量
     * @param pre_time 配送时间
     * @param tips 小费
     */
    fun sendOrder(
        orderId: String,
        pay_type: String? = null,
        order_key: String? = null,
        coupon_id: String? = null,
        weight: String? = null,
        pre_time: String? = null,
        tips: String? = null,
        is_special_delivery: String? = null,
        scan_token: String? = null,
        callback: ((
            Int,
            String?,
            String?,
            String?,
            String?,
            String?
        ) -> Unit)? = null
    ) {
        // Each null argument is sent as an empty string, except is_special_delivery, which
        // defaults to "0". The callback's six slots are, in order: state, order id, pay URL,
        // message, QR pay URL and price.
        compositeDisposable.add(
            RetrofitWrap.api.sendOrder(
                orderId, pay_type ?: "", order_key ?: "", coupon_id ?: "", weight ?: "",
                pre_time ?: "", tips ?: "", is_special_delivery ?: "0", scan_token ?: ""
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    // This override does not call super, so ApiSubscriber's default failure
                    // handling is skipped. Every outcome is reported only through the callback,
                    // and nothing happens when callback is null.
                    override fun onFail(error: NetErrorException) {
                        val errorResponse = JSON.parseObject(error.response)
                        when (error.errorCode) {
                            // 202 maps to SEND_STATE_NEED_PAY. The order id and pay URL come from
                            // the response's data object and may be null. The QR URL and price
                            // fall back to empty strings. The local orderId here is the server's
                            // value and shadows the parameter.
                            202 -> {
                                //待支付
                                val data = errorResponse?.getJSONObject("data")
                                val orderId = data?.getString("order_id")
                                val payUrl = data?.getString("pay_url")
                                val qrPayUrl = data?.getString("qr_pay_url") ?: ""
                                val price = data?.getString("price") ?: ""
                                callback?.invoke(
                                    SEND_STATE_NEED_PAY,
                                    orderId,
                                    payUrl,
                                    null,
                                    qrPayUrl,
                                    price
                                )
                            }
                            // 213 maps to SEND_STATE_NOT_RESERVES and passes the server's message
                            // in the fourth slot.
                            213 -> {
                                //资金不足
                                callback?.invoke(
                                    SEND_STATE_NOT_RESERVES,
                                    null,
                                    null,
                                    errorResponse?.getString("message"),
                                    "",
                                    ""
                                )
                            }
                            else -> {
                                //其他错误
                                callback?.invoke(
                                    SEND_STATE_OTHER_ERROR,
                                    null,
                                    null,
                                    errorResponse?.getString("message"),
                                    "",
                                    ""
                                )
                            }
                        }
                    }

                    override fun onSuccess(res: List<EmptyData>) {
                        //更新tab
                        _tabIndex.postValue(1)
                        EventBus.getDefault().post(MessageEvent(EventAction.UPDATE_TAB_INDEX, 1))
                        // On success only the state is meaningful. The string slots are null or
                        // empty.
                        callback?.invoke(SEND_STATE_SUCCESS, null, null, null, "", "")
                    }
                })
        )
    }

    /** 批量送单 */
    fun batchSendOrders(
        orderId: String,
        pre_time: String? = null,
        tips: String? = null,
        callback: ((JSONObject) -> Unit)? = null
    ) {
        // orderId is passed through as given. pre_time and tips default to "0". This call neither
        // sets loading nor overrides onFail, so the caller hears only about success.
        compositeDisposable.add(
            RetrofitWrap.api.batchSendOrders(orderId, pre_time ?: "0", tips ?: "0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {

                    override fun onSuccess(res: JSONObject) {
                        callback?.invoke(res)
                    }
                })
        )
    }

    /**
     * 发往自配送
     * @param orderId 订单id
     * @param courier_name 配送员姓名
     * @param courier_tel 配送员电话
     * @param preTime 配送时间
     */
    fun selfDeliveryOrder(
        orderId: String,
        courier_name: String,
        courier_tel: String,
        preTime: String,
        callback: ((Int, String, JSONObject) -> Unit)?
    ) {
        val map = mutableMapOf<String, String>()
        map["order_id"] = orderId
        map["courier_name"] = courier_name
        map["courier_tel"] = courier_tel
        map["pre_time"] = preTime
        // tips is always sent as "0" for self-delivery.
        map["tips"] = "0"
        // A comma in orderId selects the batch endpoint. It also copies the same string into
        // order_ids, while order_id stays set. For example, "12,34" goes to
        // batchSelfDeliveryOrders and "12" goes to selfDeliveryOrder.
        var baseRequest = if (orderId.contains(",")) {
            map["order_ids"] = orderId
            RetrofitWrap.api.batchSelfDeliveryOrders(map)
        } else {
            RetrofitWrap.api.selfDeliveryOrder(map)
        }
        compositeDisposable.add(
            baseRequest.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun onSuccess(res: JSONObject) {
                        //更新tab
                        _tabIndex.postValue(3)
                        EventBus.getDefault().post(MessageEvent(EventAction.UPDATE_TAB_INDEX, 3))
                        if (orderId.contains(",")) {
                            callback?.invoke(SEND_STATE_SUCCESS, "批量配送成功！", res)
                        } else {
                            callback?.invoke(SEND_STATE_SUCCESS, res.getString("message"), res)
                        }
                    }
                })
        )
    }

    /**
     * 获取订单流程
     * @param orderId 订单id
     */
    fun getOrderProcess(orderId: String) {
        // Only a successful response updates process. A failure keeps the previous steps and falls
        // back to ApiSubscriber's default handling.
        compositeDisposable.add(
            RetrofitWrap.api.getOrderProcess(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<OrderProcess>>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun onSuccess(res: List<OrderProcess>) {
                        _process.postValue(res)
                    }
                })
        )
    }

    /**
     * 取消订单
     * @param activity 当前Activity
     * @param orderId 订单id
     * @param isForce 强制取消
     * @param callback 回调
     */
    fun cancelDelivery(
        activity: FragmentActivity,
        orderId: String,
        isForce: Boolean,
        callback: ((success: Boolean) -> Unit)?
    ) {
        // isForce is sent as "1" or "0".
        compositeDisposable.add(
            RetrofitWrap.api.repealOrder(orderId, if (isForce) "1" else "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun onFail(error: NetErrorException) {
                        // Error 219 shows the server's message in a confirmation dialog.
                        // Confirming repeats this same call with isForce set to true, passing the
                        // same callback. Dismissing does nothing, and callback is not invoked in
                        // either case.
                        if (error.errorCode == 219) {
                            val dialog = SimpleDialog.Builder()
                            dialog.setTitle("提示")
                            dialog.setMessage(error.message)
                            dialog.setNegativeButton("取消") { d ->
                                d.dismiss()
                            }
                            dialog.setPositiveButton("确定撤单") { d ->
                                d?.dismiss()
                                cancelDelivery(activity, orderId, true, callback)
                            }
                            dialog.show(activity)
                        } else {
                            // Any other error goes to the default handling, and the callback is
                            // not called.
                            super.onFail(error)
                        }
                    }

                    override fun onSuccess(res: List<EmptyData>) {
                        callback?.invoke(true)
                        // The counter is read through value, which can lag behind a post that is
                        // still pending. It is then posted back incremented by one.
                        val value = _notifyList.value ?: 0
                        _notifyList.postValue(value + 1)
                    }
                })
        )
    }

    /**
     * Cancels several orders in one request. orderIds is passed through as given. Success returns
     * the response; failure skips the default handling and hands the error to the callback
     * instead.
     */
    fun batchRepealOrders(
        orderIds: String,
        callback: ((Boolean, JSONObject?, NetErrorException?) -> Unit)?
    ) {
        compositeDisposable.add(
            RetrofitWrap.api.batchRepealOrders(orderIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun onFail(error: NetErrorException) {
                        callback?.invoke(false, null, error)
                    }

                    override fun onSuccess(res: JSONObject) {
                        callback?.invoke(true, res, null)
                        val value = _notifyList.value ?: 0
                        _notifyList.postValue(value + 1)
                    }
                })
        )
    }

    /**
     * 完成订单（自配送）
     * @param orderId 订单id
     */
    fun overSelfDeliveryOrder(
        orderId: String,
        callback: (() -> Unit)?
    ) {
        // The callback runs only on success. A failure goes to ApiSubscriber's default handling,
        // and the caller is not told.
        compositeDisposable.add(
            RetrofitWrap.api.overSelfDeliveryOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {

                    override fun onStart() {
                        super.onStart()
                        loading = true
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun onSuccess(res: List<EmptyData>) {
                        callback?.invoke()
                    }
                })
        )
    }

    /**
     * Compares the agreements' update times with the copy saved under "agreementTime". The
     * agreements are fetched for the current merchant, and merchant_id may be null.
     */
    fun getAgreement(
        activity: FragmentActivity
    ) {
        compositeDisposable.add(
            RetrofitWrap.api.getAgreements(
                team_id = GlobalVariables.merchant?.merchant_id,
                is_content = "1",
                is_origin = "0"
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<Agreement>>() {

                    override fun onSuccess(res: List<Agreement>) {
                        val oldAgreementTimes = SharedPreferenceUtil.getString("agreementTime", "")
                        // The update times are joined in server order. If the same times come back
                        // in a different order, the joined string differs and the dialog is shown
                        // again.
                        val newAgreementTimes = res.map(Agreement::update_time)
                        // A missing or empty saved value counts as the first run. The current
                        // times are stored without showing any dialog.
                        if (oldAgreementTimes.isEmpty()) {
                            SharedPreferenceUtil.putString(
                                "agreementTime",
                                newAgreementTimes.joinToString(",")
                            )
                            return
                        }
                        // 协议有更新时重新弹出协议，确认后保存新的更新时间
                        if (newAgreementTimes.joinToString(",") != oldAgreementTimes) {
                            DialogUtils.showAgreement(
                                emptyList(),
                                activity,
                                true,
                                {
                                    SharedPreferenceUtil.putString(
                                        "agreementTime",
                                        newAgreementTimes.joinToString(",")
                                    )
                                }
                            )
                        }
                    }

                })
        )
    }

    /**
     * Starts as true. Nothing in this class changes it.
     */
    var dealData = MutableLiveData( true )

    private val _loadingLive = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLive
    /**
     * Backed by loadingLiveData. The setter uses postValue, so background code such as
     * getPayStatus can set it. If several values are posted before dispatch, only the last one
     * reaches observers. The getter returns the last dispatched value, or false if none.
     */
    var loading: Boolean
        get() = _loadingLive.value ?: false
        set(value) = _loadingLive.postValue(value)

    /**
     * Bound to the looper of the thread that builds the ViewModel. The !! throws if that thread
     * has no looper.
     */
    val handler = Handler(Looper.myLooper()!!)

    /**
     * Result codes for the callbacks. sendOrder reports SUCCESS, NEED_PAY, NOT_RESERVES and
     * OTHER_ERROR. selfDeliveryOrder reports SUCCESS.
     */
    companion object {

        /** 订单发往配送成功 */
        const val SEND_STATE_SUCCESS = 1

        /** 订单需要支付 */
        const val SEND_STATE_NEED_PAY = 0

        /** 订单未支付 */
        const val SEND_STATE_NOT_PAY = -2

        /** 资金未预留 */
        const val SEND_STATE_NOT_RESERVES = -1

        /** 订单发往配送失败 */
        const val SEND_STATE_OTHER_ERROR = -3

        /** 取消支付 */
        const val SEND_STATE_CANCEL_PAY = -4

        /** 需要充值 */
        const val JUMP_RECHARGE = -5

        /** 跳转团队配送 */
        const val JUMP_TEAM_DELIVERY = -6
    }
}
