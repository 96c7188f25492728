/*
 * Stand-in for the com.zhy OkHttpUtils library, which no registry serves: a small replacement on
 * OkHttp 3.14.9 with only the members this app calls (get()/post() builders, tag cancelling).
 * Callbacks run on the main thread. It shares RetrofitWrap's client, so it sends
 * "Authorization: Bearer <token>" while a token is stored.
 */
package com.zhy.http.okhttp

import android.os.Handler
import android.os.Looper
import com.evsatro.runfast.network.RetrofitWrap
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object OkHttpUtils {
    internal val client: OkHttpClient = RetrofitWrap.client

    internal val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getInstance(): OkHttpUtils = this

    @JvmStatic
    fun get(): RequestBuilder = RequestBuilder(false)

    @JvmStatic
    fun post(): RequestBuilder = RequestBuilder(true)

    /**
     * Cancels the queued and running calls that were built with this tag.
     */
    fun cancelTag(tag: Any) {
        val dispatcher = client.dispatcher()
        (dispatcher.queuedCalls() + dispatcher.runningCalls())
            .filter { it.request().tag() == tag }
            .forEach { it.cancel() }
    }
}

/**
 * GET sends the params in the query, POST as a form.
 */
class RequestBuilder internal constructor(private val post: Boolean) {
    private var url: String = ""
    private var tag: Any? = null
    private val params = LinkedHashMap<String, String>()

    fun url(url: String): RequestBuilder = apply { this.url = url }

    fun tag(tag: Any): RequestBuilder = apply { this.tag = tag }

    fun params(params: Map<String, String>?): RequestBuilder = apply { params?.let { this.params.putAll(it) } }

    fun build(): RequestCall {
        val builder = Request.Builder().tag(tag)
        if (post) {
            val form = FormBody.Builder()
            params.forEach { (k, v) -> form.add(k, v) }
            builder.url(url).post(form.build())
        } else {
            val httpUrl = HttpUrl.get(url).newBuilder()
            params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            builder.url(httpUrl.build())
        }
        return RequestCall(builder.build())
    }
}

class RequestCall internal constructor(private val request: Request) {
    fun <T> execute(callback: Callback<T>) {
        val id = 0
        OkHttpUtils.client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                OkHttpUtils.mainHandler.post { callback.onError(call, e, id) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    val result = callback.parseNetworkResponse(response, id)
                    OkHttpUtils.mainHandler.post { callback.onResponse(result, id) }
                } catch (e: Exception) {
                    OkHttpUtils.mainHandler.post { callback.onError(call, e, id) }
                } finally {
                    response.close()
                }
            }
        })
    }
}
