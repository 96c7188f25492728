package com.evsatro.runfast.ui.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.AggregationAccountResult
import com.evsatro.runfast.model.Coupon
import com.evsatro.runfast.model.Delivery
import com.evsatro.runfast.model.Merchant
import com.evsatro.runfast.model.PayFeeDetail
import com.evsatro.runfast.model.PayType
import com.evsatro.runfast.model.QrCourier
import com.evsatro.runfast.model.QrCourierEvent
import com.evsatro.runfast.model.Rider
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * State of one SendOrderDialog: the chosen channels, the options that go into a re-quote
 * (time, tips, coupon, 专人直送) and what is loaded for the merchant (pay types, balances, self
 * delivery).
 */
class SendOrderViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    private val _selectDelivery = MutableLiveData<Delivery?>()
    val selectDelivery: LiveData<Delivery?> = _selectDelivery
    val selectDeliveryList = ArrayList<Delivery>()

    /** Posted, so observers run after the caller has updated selectDeliveryList. */
    fun setSelectDelivery(delivery: Delivery?) {
        _selectDelivery.postValue(delivery)
    }

    val moneyList = ArrayList<PayFeeDetail>()
    fun setMoneyList(list: List<PayFeeDetail>) {
        moneyList.clear()
        moneyList.addAll(list)
    }

    var tips = 0

    /** Epoch seconds of the chosen delivery time, 0 = immediate. */
    var timeIndex: Long = 0
    var isUserSelectTime = false

    private val _selectCoupon = MutableLiveData<Coupon?>()
    val selectCoupon: LiveData<Coupon?> = _selectCoupon
    fun setSelectCoupon(coupon: Coupon?) {
        _selectCoupon.value = coupon
    }

    /** Coupon sent with a re-quote: the chosen log_id, or "-1" when none is known. */
    val selectCouponId: String
        get() = selectCoupon.value?.log_id ?: "-1"

    val isSelectPersonDelivery = MutableLiveData(PersonDeliveryType.INIT.value)

    var merchant: Merchant? = GlobalVariables.merchant
    val isOpenSelfDelivery = MutableLiveData<Boolean>()
    val selfRider = MutableLiveData<Rider?>()
    /** 0: the merchant delivers, 1: the chosen rider. */
    var selfType = 0

    val platformBalance = MutableLiveData<String>()
    var balance = "0"

    /** The merchant's configured pay type ("2" 扣储备金); payType is the one chosen for this send. */
    var payAway = ""
    var payType: String? = null
    var payList = ArrayList<String>()
    private var payTypes: List<Map<String, String>> = emptyList()
    private val _showPayAwayString = MutableLiveData<String>()
    val showPayAwayString: LiveData<String> = _showPayAwayString

    /** Shows a pay type by name and makes its code the one sent. */
    fun setShowPayAwayString(text: String) {
        payTypes.firstOrNull { it["name"] == text }?.let { payType = it["pay_type"] }
        _showPayAwayString.value = text
    }

    fun getMerchantInfo() {
        request(RetrofitWrap.api.getInfo(), object : ApiSubscriber<Merchant>() {
            override fun onSuccess(res: Merchant) {
                merchant = res
            }
        })
    }

    fun getPayAway(orderId: String, callback: () -> Unit) {
        request(RetrofitWrap.api.getMerchantPayType(), object : ApiSubscriber<PayType>() {
            override fun onSuccess(res: PayType) {
                payTypes = res.pay_types ?: emptyList()
                payList = ArrayList(payTypes.map { it["name"] ?: "" })
                payAway = res.pay_type ?: ""
                balance = res.balance ?: "0"
                isOpenSelfDelivery.value = res.is_open_self_delivery == "1"
                // Each re-quote reloads this; a pay type the user picked stays.
                if (payType == null) payTypes.firstOrNull { it["pay_type"] == payAway }?.get("name")?.let { setShowPayAwayString(it) }
                callback()
            }
        })
    }

    fun getAggregationAccount() {
        request(RetrofitWrap.api.getAggregationAccount(), object : ApiSubscriber<AggregationAccountResult>() {
            override fun onSuccess(res: AggregationAccountResult) {
                platformBalance.value = res.balance ?: "0"
            }
        })
    }

    /** Looks up a scanned courier QR and hands the courier to the open dialog. */
    fun getCourierByQr(scanToken: String) {
        request(RetrofitWrap.api.getCourierByQr(scanToken), object : ApiSubscriber<QrCourier>() {
            override fun onSuccess(res: QrCourier) {
                EventBus.getDefault().post(QrCourierEvent(res))
            }
        })
    }

    private fun <T : Any> request(observable: Observable<T>, subscriber: ApiSubscriber<T>) {
        compositeDisposable.add(
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber)
        )
    }

    override fun onCleared() {
        compositeDisposable.clear()
    }
}
