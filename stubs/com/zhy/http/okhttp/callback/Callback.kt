/*
 * Part of the com.zhy OkHttpUtils stand-in (see OkHttpUtils.kt).
 */
package com.zhy.http.okhttp.callback

import okhttp3.Call
import okhttp3.Response

/**
 * parseNetworkResponse runs on OkHttp's thread; onResponse and onError on the main thread.
 */
abstract class Callback<T> {
    abstract fun parseNetworkResponse(response: Response, id: Int): T

    abstract fun onError(call: Call, e: Exception, id: Int)

    abstract fun onResponse(response: T, id: Int)
}
