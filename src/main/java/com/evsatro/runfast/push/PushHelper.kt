package com.evsatro.runfast.push

import cn.jpush.android.api.JPushInterface
import com.evsatro.runfast.application.KeloopApplication
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.schedulers.Schedulers

/**
 * Push subscriptions: the merchant's topics (getMerchantAliasTopic) become the push tags, and
 * GlobalVariables.alias keeps them for the life-cycle logs.
 */
object PushHelper {
    private var sequence = 0

    fun cleanTags() {
        JPushInterface.cleanTags(KeloopApplication.getInstance(), ++sequence)
    }

    fun setTags() {
        RetrofitWrap.api.getMerchantAliasTopic()
            .subscribeOn(Schedulers.io())
            .subscribe(object : ApiSubscriber<List<String>>() {
                override fun onSuccess(res: List<String>) {
                    JPushInterface.setTags(KeloopApplication.getInstance(), ++sequence, res.toSet())
                    GlobalVariables.alias = res.joinToString(",")
                }

                override fun onFail(error: NetErrorException) {}
            })
    }

    /**
     * Drops the tags, so this device gets no more pushes for the merchant.
     */
    fun logout() {
        cleanTags()
    }
}
