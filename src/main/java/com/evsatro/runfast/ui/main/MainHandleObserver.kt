package com.evsatro.runfast.ui.main

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * While its screen is resumed, checks every minute for orders that are late to be delivered
 * (checkOverTimeOrder, flag "has_over_time_order") and for meals about to be late
 * (checkPreparedTimeout, flag "has_meal_out_over_time"), and hands each flag ("1" or "0") to its
 * listener.
 */
class MainHandleObserver : LifecycleEventObserver {
    private var orderOverTimeListener: ((String) -> Unit)? = null
    private var mealOutOverTimeListener: ((String) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val composite = CompositeDisposable()
    private val poll = object : Runnable {
        override fun run() {
            checkOverTimeOrder()
            check(RetrofitWrap.api.checkMealOutOverTime(), "has_meal_out_over_time") { mealOutOverTimeListener }
            handler.postDelayed(this, POLL_INTERVAL)
        }
    }

    fun setOrderOverTimeListener(listener: (String) -> Unit) {
        orderOverTimeListener = listener
    }

    fun setMealOutOverTimeListener(listener: (String) -> Unit) {
        mealOutOverTimeListener = listener
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> handler.post(poll)
            Lifecycle.Event.ON_PAUSE -> handler.removeCallbacks(poll)
            Lifecycle.Event.ON_DESTROY -> composite.clear()
            else -> {}
        }
    }

    /** Runs the delivery over-time check once, now. */
    fun checkOverTimeOrder() {
        check(RetrofitWrap.api.checkOverTimeOrder(), "has_over_time_order") { orderOverTimeListener }
    }

    private fun check(request: Observable<JSONObject>, flag: String, listener: () -> ((String) -> Unit)?) {
        composite.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {
                    override fun onSuccess(res: JSONObject) {
                        listener()?.invoke(res.getString(flag) ?: "0")
                    }

                    // A failed poll changes nothing and says nothing; the next one retries.
                    override fun onFail(error: NetErrorException) {}
                })
        )
    }

    private companion object {
        const val POLL_INTERVAL = 60_000L
    }
}
