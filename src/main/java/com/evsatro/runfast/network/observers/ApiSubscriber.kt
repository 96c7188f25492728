package com.evsatro.runfast.network.observers

import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.utils.ToastUtils
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

/**
 * Observer of an Api call: onNext hands the data to onSuccess, an error goes to onFail as a
 * NetErrorException, and onFinish runs after either end.
 */
abstract class ApiSubscriber<T> : DisposableObserver<T>() {

    protected abstract fun onSuccess(res: T)

    protected open fun onFail(error: NetErrorException) {
        ToastUtils.toast(error.message)
    }

    open fun onFinish() {}

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFail(toNetError(e))
        onFinish()
    }

    override fun onComplete() {
        onFinish()
    }

    private fun toNetError(e: Throwable): NetErrorException = when (e) {
        is NetErrorException -> e
        is HttpException -> NetErrorException(e.code(), "网络异常", e.response()?.errorBody()?.string())
        else -> NetErrorException(-1, "网络异常")
    }
}
