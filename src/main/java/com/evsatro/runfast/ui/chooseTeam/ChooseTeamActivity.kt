/*
 * Asks checkMultiTeam for the merchants of the "tel" phone, keeps the raw array in merchants and
 * lists each as team name and merchant name. A tapped row's position indexes back into that array
 * for its merchant_id, which getToken exchanges for a LoginBean. Each request shows the progress
 * dialog in onStart and hides it in onFinish, and both are added to composite. On success the
 * token and merchant are written to GlobalVariables before MainActivity starts with "from_login".
 */
package com.evsatro.runfast.ui.chooseTeam

import android.content.Intent
import android.widget.ArrayAdapter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.TeamListBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.LoginBean
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the merchants of the phone (extra "tel") after a login answered 208; picking one logs in to
 * it with the same login_type (extra "login_type").
 */
class ChooseTeamActivity : BaseActivityNoP<TeamListBinding>() {
    /**
     * Replaced by each successful answer; row positions stay valid because the adapter is built
     * from that same array, in its order.
     */
    private var merchants = JSONArray()

    override fun getViewBinding(): TeamListBinding = TeamListBinding.inflate(layoutInflater)

    override fun initView() {
        binding.tvTitle.text = "选择商户"
        // A missing merchant_id is sent as "", not skipped.
        binding.lvTeam.setOnItemClickListener { _, _, position, _ ->
            getToken(merchants.getJSONObject(position).getString("merchant_id") ?: "")
        }
    }

    override fun initVariables() {}

    override fun fetchData() {
        // An absent "tel" extra asks with an empty phone.
        composite.add(
            RetrofitWrap.api.checkMultiTeam(intent.getStringExtra("tel") ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONArray>() {
                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        dismissProgressDialog()
                    }

                    override fun onSuccess(res: JSONArray) {
                        // Set before the adapter, so any click reads the array the rows came from.
                        merchants = res
                        binding.lvTeam.adapter = ArrayAdapter(
                            this@ChooseTeamActivity,
                            android.R.layout.simple_list_item_1,
                            res.map {
                                // Every element is cast to JSONObject, so any other element throws
                                // here. A missing field prints as "null" in the row text.
                                val merchant = it as JSONObject
                                "${merchant.getString("team_name")}  ${merchant.getString("merchant_name")}"
                            }
                        )
                    }
                })
        )
    }

    private fun getToken(merchantId: String) {
        composite.add(
            RetrofitWrap.api.getToken(intent.getStringExtra("login_type") ?: "1", merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<LoginBean>() {
                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        dismissProgressDialog()
                    }

                    override fun onSuccess(res: LoginBean) {
                        // Written before MainActivity starts, so the new screen already sees the
                        // chosen merchant's session.
                        GlobalVariables.token = res.token
                        GlobalVariables.merchant = res.merchant
                        // The login screen below is closed too, as LoginActivity does after a login.
                        startActivity(
                            Intent(this@ChooseTeamActivity, MainActivity::class.java)
                                .putExtra("from_login", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                        toast("登录成功")
                        finish()
                    }
                })
        )
    }
}
