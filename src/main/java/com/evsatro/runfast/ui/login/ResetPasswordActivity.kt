/*
 * Resets a password in two stages. The fragment in fl_fragment collects the phone number and
 * reports it through next, which swaps in the code and password form. resetPassword checks the
 * input, then chains findPwd into setPassword and stores the token from the first reply on
 * GlobalVariables before the second request is built. The token is cleared when the chain
 * finishes, and on success the screen closes.
 */
package com.evsatro.runfast.ui.login

import android.os.Bundle
import android.view.View
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.ResetPasswordActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Password reset: ResetPasswordFragment1 takes the phone and sends the SMS code, then this screen
 * takes the code and the new password twice. findPwd checks the code and answers a token that
 * authorises setPassword; the token is dropped again afterwards and the login screen comes back.
 */
class ResetPasswordActivity : BaseActivityNoP<ResetPasswordActivityBinding>() {
    private var tel = ""

    override fun getViewBinding(): ResetPasswordActivityBinding =
        ResetPasswordActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = "找回密码"
        binding.btnConfirm.setOnClickListener { resetPassword() }
    }

    override fun initVariables() {}

    override fun fetchData() {
        // Reuses a fragment already in the container, for example after recreation, and otherwise
        // adds a new one. next is registered in both cases.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_fragment) as? ResetPasswordFragment1
            ?: ResetPasswordFragment1.newInstance(Bundle()).also {
                supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, it).commit()
            }
        // Keeps the phone number for findPwd and hides the first stage.
        fragment.next { tel ->
            this.tel = tel
            binding.tvTel.text = "短信验证码已发送至：$tel"
            binding.flFragment.visibility = View.GONE
            binding.llSetPassword.visibility = View.VISIBLE
        }
    }

    private fun resetPassword() {
        val code = binding.etCode.text.toString()
        val password = binding.etPassword.text.toString()
        val rePassword = binding.etRePassword.text.toString()
        // Checks in this order: code, new password, then that both passwords match; the first
        // failure alone is shown.
        when {
            code.isEmpty() -> toast("请输入短信验证码")
            password.isEmpty() -> toast("请输入新密码")
            password != rePassword -> toast("两次输入的密码不一致")
            else -> composite.add(
                RetrofitWrap.api.findPwd(tel, code)
                    .flatMap { res ->
                        GlobalVariables.token = res.getString("token") ?: ""
                        // Built inside flatMap so that it starts only after the token above has
                        // been stored.
                        RetrofitWrap.api.setPassword(password, rePassword)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                        override fun onStart() {
                            super.onStart()
                            showProgressDialog()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            dismissProgressDialog()
                            // Clears the token stored in the flatMap, so it is not kept once the
                            // request has finished.
                            GlobalVariables.token = ""
                        }

                        override fun onSuccess(res: List<EmptyData>) {
                            toast("密码修改成功，请重新登录")
                            // Closing this screen returns to whatever screen opened it, presumably
                            // the login screen.
                            finish()
                        }
                    })
            )
        }
    }
}
