/*
 * First step of password reset: the user enters a phone number and, if needed, a team login name,
 * and the fragment asks the server to send a reset message. Tapping next first checks how many
 * teams the number belongs to. When there is more than one, a login name row appears and must be
 * filled before the signed message request is sent. Text watchers keep the next button in step
 * with that row, and a successful send passes the account string to the callback set through next.
 */
package com.evsatro.runfast.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.base.BaseFragmentNoP
import com.evsatro.runfast.databinding.ResetPasswordFragment1Binding
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.dialog.MultiTeamDialog
import com.evsatro.runfast.utils.md5
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class ResetPasswordFragment1 : BaseFragmentNoP<ResetPasswordFragment1Binding>() {
    private var next: ((String) -> Unit)? = null

    companion object {
        fun newInstance(args: Bundle): ResetPasswordFragment1 {
            val fragment = ResetPasswordFragment1()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): ResetPasswordFragment1Binding {
        return ResetPasswordFragment1Binding.inflate(inflater, container, false)
    }

    override fun initVariables() {
        binding.btnFindLoginName.setOnClickListener {
            MultiTeamDialog.newInstance(Bundle().apply {
                putString("tel", binding.etTel.text.toString())
            }).apply {
                // loginNameState clears the field, so it must run before setText or the chosen
                // name would be wiped.
                selectTeam { loginName ->
                    // Show the team code field and fill in the chosen team
                    this@ResetPasswordFragment1.loginNameState(true)
                    this@ResetPasswordFragment1.binding.etLoginName.setText(loginName)
                }
            }.show(childFragmentManager, null)
        }
        binding.btnNext.setOnClickListener {
            sendMessage()
        }

        binding.etTel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkButtonState()
            }
        })

        binding.etLoginName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkButtonState()
            }
        })
    }

    override fun fetchData() {
    }

    private fun checkButtonState() {
        // Enabled only when the phone field has text and, while the login name row is visible, the
        // login name has text too; a hidden row is ignored.
        var isNextEnabled = !TextUtils.isEmpty(binding.etTel.text)
        isNextEnabled = if (binding.rlLoginName.visibility == View.VISIBLE) {
            isNextEnabled && !TextUtils.isEmpty(binding.etLoginName.text)
        } else {
            isNextEnabled
        }
        binding.btnNext.isEnabled = isNextEnabled
    }

    private fun loginNameState(show: Boolean) {
        binding.rlLoginName.visibility = if (show) View.VISIBLE else View.GONE
        // Clearing the text also fires the login name watcher, so the button state is recomputed
        // on every show or hide.
        binding.etLoginName.setText("")
    }

    private fun sendMessage() {
        val subscribe = RetrofitWrap.api.checkMultiTeam(binding.etTel.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONArray>() {
                override fun onSuccess(res: JSONArray) {
                }

                override fun onNext(res: JSONArray) {
                    // With more than one team the row is shown only if it is hidden, so a name
                    // already entered is kept; with zero or one team the row is hidden and
                    // cleared.
                    if (res.size > 1) {
                        if (binding.rlLoginName.visibility == View.GONE) loginNameState(res.size > 1)
                    } else loginNameState(res.size > 1)
                    // Example: two teams and a hidden row produce an empty row, so this first tap
                    // only toasts; after a name is picked, the next tap gets past this check.
                    if (binding.rlLoginName.visibility == View.VISIBLE && binding.etLoginName.text.toString()
                            .isEmpty()
                    ) {
                        toast("请选择团队编码")
                        return
                    }

                    // The account string is the phone number alone, or phone and login name joined
                    // by "@", so "123" and "t1" give "123@t1".
                    val tel = if (binding.etLoginName.text.toString()
                            .isEmpty()
                    ) binding.etTel.text.toString() else binding.etTel.text.toString() + "@" + binding.etLoginName.text.toString()
                    // Seconds since the epoch, e.g. 12345678 ms becomes "12345"; this and a random
                    // UUID go into the signed string and are also sent as parameters.
                    val timestamp = (System.currentTimeMillis() / 1000).toString()
                    val once = UUID.randomUUID().toString()
                    val signSource = "login_terminal=2&mess_type=2&once=$once&tel=$tel&timestamp=$timestamp"
                    // The sign is MD5 applied twice to the parameter string in this fixed order.
                    val sign = signSource.md5().md5()

                    val observer = RetrofitWrap.api.sendResetPasswordMessage(
                        tel,
                        timestamp = timestamp,
                        once = once,
                        sign = sign
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : ApiSubscriber<JSONObject>() {
                            override fun onSuccess(res: JSONObject) {
                                // Hands the same account string that was sent to the callback; if
                                // next was never set, nothing happens.
                                next?.invoke(tel)
                            }
                        })
                    composite.add(observer)

                }

                override fun onFail(error: NetErrorException) {
                    super.onFail(error)
                    // On a failed team check the login name row is hidden and cleared.
                    loginNameState(false)
                }
            })
        composite.add(subscribe)
    }

    fun next(func: (String) -> Unit) {
        next = func
    }
}
