/*
 * Holds app-wide session and configuration state in one singleton object. Token, store id and
 * alias are cached in memory and written to SharedPreferenceUtil on every set. The merchant is
 * stored as fastjson text and restored only by init, so init must run before merchant is read.
 * logout resets all four stored values through their setters.
 */
package com.evsatro.runfast.global

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.evsatro.runfast.BuildConfig
import com.evsatro.runfast.R
import com.evsatro.runfast.application.KeloopApplication
import com.evsatro.runfast.model.Merchant
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.personalInfo.ProvinceJsonBean

/**
 * 使用 object ,kotlin 会创建对应的实例从而实现单例模式
 */


object GlobalVariables {
    /**
     *  TTS 是否初始化成功
     */
    var ttsInitSuc: Boolean = false

    /**
     * Every assignment also updates storage: null removes the saved key, while a value is saved as
     * JSON and its team alias becomes the grey level flag, with a null alias saved as an empty
     * string.
     */
    var merchant: Merchant? = null
        set(value) {
            field = value
            if (value == null) {
                SharedPreferenceUtil.clearValue("merchant")
            } else {
                SharedPreferenceUtil.putString("merchant", JSON.toJSONString(value))
                SharedPreferenceUtil.saveGreyLevelFlg(value.team.alias ?: "")
            }
        }
    var token: String = ""
        get() {
            // Storage is read again only while the cached value is empty, so after an empty value
            // is set, each read goes back to SharedPreferenceUtil.
            if (TextUtils.isEmpty(field)) {
                field = SharedPreferenceUtil.getString("token")
            }
            return field
        }
        set(value) {
            field = value
            SharedPreferenceUtil.putString("token", field)
        }

    var storeId: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = SharedPreferenceUtil.getString("store_id")
            }
            return field
        }
        set(value) {
            field = value
            SharedPreferenceUtil.putString("store_id", field)
        }

    /**
     * NONE mode skips locking, so concurrent first reads may run the initializer more than once.
     */
    val versionName: String by lazy(LazyThreadSafetyMode.NONE) {
        BuildConfig.VERSION_NAME
    }

    private fun packageNameInitializer(): String {
        return BuildConfig.APP_SCHEME
    }

    val packageName: String by lazy(LazyThreadSafetyMode.NONE) {
        packageNameInitializer()
    }

    private fun oemInitializer(): String {
        val oem = ClusterConfigUtil.getOemName()
        // For example, "sg" and "pk" both map to "x", and any name not listed maps to "-1".
        return when {
            oem.equals("r") -> "0"
            oem.equals("sg") -> "x"
            oem.equals("pk") -> "x"
            oem.equals("t") -> "6"
            else -> "-1"
        }
    }

    /**
     * 生产：0
     * 测试：6
     */
    val OEM: String by lazy(LazyThreadSafetyMode.NONE) {
        oemInitializer()
    }

    /**
     * Read once when the object is first initialized; true only when the resource text is exactly
     * "1".
     */
    val isUseBaiduMap: Boolean = KeloopApplication.getInstance()
        .getString(R.string.use_baidu_map) == "1"

    /**
     * 别名
     */
    var alias: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = SharedPreferenceUtil.getString("alias")
            }
            return field
        }
        set(value) {
            field = value
            SharedPreferenceUtil.putString("alias", field)
        }

    /**
     * 初始化变量
     */
    fun init() {
        // Both branches assign through the setter: success saves the value again and refreshes the
        // grey level flag, and a parse failure sets null, which removes the stored entry.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getString("merchant"))) {
            merchant = try {
                JSON.parseObject(SharedPreferenceUtil.getString("merchant"), Merchant::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        token = ""
        alias = ""
        storeId = ""
        merchant = null
    }

    /**
     * 省市区联动数据源
     */
    var provinceItems: List<ProvinceJsonBean> = ArrayList()
    /**
     * These lists are kept only in memory, so they start empty on each launch and logout does not
     * clear them.
     */
    var cityItems: ArrayList<List<ProvinceJsonBean.CityBean>> =
        ArrayList()
    var cityNameItems = ArrayList<List<String>>()
    var areaItems: ArrayList<List<List<ProvinceJsonBean.Area>>> =
        ArrayList()
    var areaNameItems = ArrayList<List<List<String>>>()


    val gson: Gson = Gson()
}
