package com.evsatro.runfast.network

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.R
import com.evsatro.runfast.application.KeloopApplication
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.network.apis.Api
import com.evsatro.runfast.network.exception.NetErrorException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Holds the Retrofit Api. Every request carries "Authorization: Bearer <token>" once a token is
 * stored; every answer is the envelope {code, message, data}, and data is handed on in the declared
 * type.
 */
class RetrofitWrap {
    companion object {
        internal val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = GlobalVariables.token
                val request = chain.request()
                chain.proceed(
                    if (token.isEmpty()) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            .build()

        @get:JvmName("apiInstance")
        val api: Api by lazy {
            Retrofit.Builder()
                .baseUrl(KeloopApplication.getInstance().getString(R.string.base_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(EnvelopeConverterFactory())
                .build()
                .create(Api::class.java)
        }

        fun getApi(): Api = api

        /**
         * Cancels every call in flight, e.g. before the session is cleared.
         */
        fun cancelCalls() {
            client.dispatcher().cancelAll()
        }
    }
}

/**
 * Unwraps the envelope: code 200 gives data (fastjson JSONObject/JSONArray, String, or the model
 * type through Gson); another code, or a body that is not JSON, throws a NetErrorException that
 * carries the raw body.
 */
private class EnvelopeConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = Converter<ResponseBody, Any> { body ->
        val raw = body.string()
        val envelope = try {
            JSON.parseObject(raw)
        } catch (e: Exception) {
            null
        } ?: throw NetErrorException(-2, "数据解析异常", raw)
        val code = envelope.getIntValue("code")
        if (code != 200) {
            throw NetErrorException(code, envelope.getString("message") ?: "", raw)
        }
        val data = envelope["data"]
        val isList = type is ParameterizedType && type.rawType.let { it is Class<*> && Collection::class.java.isAssignableFrom(it) }
        when {
            type == JSONObject::class.java -> data as? JSONObject ?: JSONObject()
            type == JSONArray::class.java -> data as? JSONArray ?: JSONArray()
            type == String::class.java -> envelope.getString("data") ?: ""
            else -> GlobalVariables.gson.fromJson<Any>(
                if (data == null) (if (isList) "[]" else "{}") else JSON.toJSONString(data), type
            )
        }
    }
}
