package com.evsatro.runfast.ui.orderDetail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.model.LatLng
import com.evsatro.runfast.network.RetrofitWrap
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Asks for the courier's position of an order every few seconds while its screen is resumed, and
 * hands the position ("longitude,latitude" in courier_tag; null when missing or malformed),
 * tag_state and tag_remind to the listener.
 */
class OrderDetailHandleObserver(private val orderId: String) : LifecycleEventObserver {

    private var listener: ((courierLatLng: LatLng?, tagState: String?, remind: String?) -> Unit)? = null
    private var polling: Disposable? = null

    fun setCourierLatLngListener(listener: (courierLatLng: LatLng?, tagState: String?, remind: String?) -> Unit) {
        this.listener = listener
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> startPolling()
            Lifecycle.Event.ON_PAUSE -> polling?.dispose()
            Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
            else -> {}
        }
    }

    private fun startPolling() {
        polling?.dispose()
        polling = Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS)
            .switchMap {
                // A failed request is skipped; the next tick asks again.
                RetrofitWrap.api.getCourierTag(orderId)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(Observable.empty<JSONObject>())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { res ->
                val latLng = try {
                    val tag = res.getString("courier_tag").split(",")
                    LatLng(tag[1].toDouble(), tag[0].toDouble())
                } catch (e: Exception) {
                    null
                }
                listener?.invoke(latLng, res.getString("tag_state"), res.getString("tag_remind"))
            }
    }

    private companion object {
        const val POLL_SECONDS = 5L
    }
}
