package com.evsatro.runfast.network.okhttpUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Response

/**
 * OkHttpUtils callback that hands on the whole response body (code, message, data) as a JSONObject.
 */
abstract class JSONCallBack : Callback<JSONObject>() {
    override fun parseNetworkResponse(response: Response, id: Int): JSONObject =
        JSON.parseObject(response.body()!!.string())
}
