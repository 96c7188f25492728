/*
 * Part of the com.zhy OkHttpUtils stand-in (see OkHttpUtils.kt).
 */
package com.zhy.http.okhttp.callback

import okhttp3.Response

abstract class StringCallback : Callback<String>() {
    override fun parseNetworkResponse(response: Response, id: Int): String = response.body()!!.string()
}
