/*
 * Runs the login screen, which has two modes: phone plus password, or phone plus SMS code. The
 * mode is held in loginType, and setLoginType redraws the form for it. Every text change calls
 * checkButtonState, and the login button sends a request to newLogin through RetrofitWrap. A
 * result can open MainActivity, open ChooseTeamActivity, or show an image-captcha row whose vid
 * and code go with the next attempt. Agreements are fetched over OkHttpUtils and built into a
 * tappable sentence, and login stays blocked until the user ticks the agreement box.
 */
package com.evsatro.runfast.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.LoginActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.image.Base64BitmapUtil
import com.evsatro.runfast.model.Agreement
import com.evsatro.runfast.model.LoginBean
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack
import com.evsatro.runfast.network.okhttpUtils.UrlConstants
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.agreement.AgreementActivity
import com.evsatro.runfast.ui.chooseTeam.ChooseTeamActivity
import com.evsatro.runfast.ui.main.MainActivity
import com.evsatro.runfast.ui.start.StartActivity
import com.evsatro.runfast.utils.CountDownTimer
import com.evsatro.runfast.utils.DialogUtils
import com.evsatro.runfast.utils.md5
import com.zhy.http.okhttp.OkHttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import okhttp3.Call

/**
 * Implements View.OnClickListener itself, so the onClick method below handles every click listener
 * registered in initView, apart from tvSendCode once the countdown has replaced its listener.
 */
class LoginActivity : BaseActivityNoP<LoginActivityBinding>(), View.OnClickListener {
    private var loginType = 0 // 0 密码登录， 1 验证码登录
    private lateinit var countDownTimer: CountDownTimer
    private var selectedAgreement = false // 是否同意协议
    /**
     * Holds the id of the current image captcha, set by getImageVerify and sent with both login
     * requests. setLoginType resets it to an empty string whenever the mode changes.
     */
    private var vid = ""
    /**
     * This list is never filled, so fetchData only ever passes it to parseAgreements as an empty
     * list.
     */
    private val agreements = ArrayList<Agreement>()

    override fun getViewBinding(): LoginActivityBinding {
        return LoginActivityBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Sets white status and navigation bars with dark icons and fits content to the system
        // windows.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .init()
        // An OEM value of "0" gets the dedicated login logo; any other value falls back to the
        // launcher icon.
        if (GlobalVariables.OEM == "0") {
            binding.ivLogo.setImageResource(R.drawable.login_logo)
        } else {
            binding.ivLogo.setImageResource(R.mipmap.ic_launcher)
        }
        binding.llPwdLogin.setOnClickListener(this)
        binding.llCodeLogin.setOnClickListener(this)
        binding.tvSendCode.setOnClickListener(this)
        binding.ivVerifyImage.setOnClickListener(this)
        binding.btnLogin.setOnClickListener(this)
        binding.btnResetPassword.setOnClickListener(this)
        binding.llAgreement.setOnClickListener(this)
        // The four watchers below do the same thing: after each edit they recheck whether login
        // may be enabled, so the button always follows the current field contents.
        binding.etTel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                checkButtonState()
            }
        })
        binding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                checkButtonState()
            }
        })
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                checkButtonState()
            }
        })
        binding.etImageCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                checkButtonState()
            }
        })

        // In SMS-code mode, leaving the phone field asks the server whether this number needs a
        // team phone number entered.
        binding.etTel.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && loginType == 1) {
                checkMerchantTeam()
            }
        }
    }

    override fun initVariables() {
        // Each tick turns the remaining milliseconds into whole seconds, rounded up. For example,
        // 59500 ms gives ceil(59.5) = 60, so the label reads "60s" and not "59s".
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = Math.ceil(millisUntilFinished.toFloat()
                    .div(1000).toDouble()).toInt()
                // Skips the zero case so the label never shows 0 seconds; onFinish takes over
                // instead.
                if (seconds == 0) return
                binding.tvSendCode.setTextColor(resources.getColor(R.color.grey_light_text))
                binding.tvSendCode.text = "重新获取 ${seconds}s"
                // While the countdown runs, tapping the send button only shows how many seconds
                // are left, so no second SMS can be requested.
                binding.tvSendCode.setOnClickListener {  toast("还需" + seconds + "秒才能发送短信验证码") }
            }

            override fun onFinish() {
                binding.tvSendCode.setTextColor(resources.getColor(R.color.main))
                binding.tvSendCode.text = "重新获取"
                // Puts back a listener that calls sendCode directly, since the activity-level
                // onClick listener was replaced during the countdown.
                binding.tvSendCode.setOnClickListener { sendCode() }
            }
        }
    }

    override fun fetchData() {
        // Draws the form for the starting mode, then asks for the agreements. The call after it
        // renders the default agreement sentence at once, because the network reply arrives later
        // and re-renders it.
        setLoginType()
        getAgreements()
        parseAgreements(agreements)
    }

    /**
     * 获取协议
     */
    private fun getAgreements(showLoading: Boolean = false) {
        val params = HashMap<String, String>()
        params["type"] = "2"
        params["is_content"] = "1"
        params["is_origin"] = "1"
        params["is_login"] = "1"
        // Requests the login-time agreement list with content and origin flags set. A failed
        // request is ignored, and the default sentence stays in place.
        OkHttpUtils.get().url(UrlConstants.GET_AGREEMENTS)
            .params(params)
            .tag(StartActivity::class.java)
            .build().execute(object : JSONCallBack() {
                override fun onResponse(response: JSONObject, id: Int) {
                    try {
                        // Saves the raw data string under "agreements" before parsing, so the
                        // stored copy matches what the server sent even if parsing then fails.
                        SharedPreferenceUtil.putString("agreements", response.getString("data"))
                        // Parses into a local list that shadows the field of the same name. The
                        // field itself is left untouched.
                        val agreements = JSON.parseArray(response.getString("data"), Agreement::class.java)
                        showAgreementDialog(agreements)
                        // Rebuilds the agreement sentence so that it includes any extra agreements
                        // of type "5" from the response.
                        this@LoginActivity.parseAgreements(agreements)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }
            })
    }

    private fun showAgreementDialog(agreements: List<Agreement>) {
        // The dialog appears only while the "show_agreement" preference is false or missing.
        val showAgreement = SharedPreferenceUtil.getBoolean("show_agreement", false)
        if (!showAgreement) {
            DialogUtils.showAgreement(agreements, this)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setLoginType() {
        // Mode 0 highlights the password tab and clears the password field. Mode 1 highlights the
        // code tab, clears the code field, and turns the reset button into a plain disabled label.
        if (loginType == 0) {
            binding.tvPwdLogin.setTextColor(resources.getColor(R.color.main))
            binding.tvPwdLogin.paint.isFakeBoldText = true
            binding.viewPwdLogin.visibility = View.VISIBLE
            binding.etPasswordLayout.visibility = View.VISIBLE
            binding.etPassword.setText("")
            binding.tvCodeLogin.setTextColor(resources.getColor(R.color.grey_light_text))
            binding.tvCodeLogin.paint.isFakeBoldText = false
            binding.viewCodeLogin.visibility = View.INVISIBLE
            binding.rlCode.visibility = View.GONE
            binding.btnResetPassword.text = "忘记密码"
            binding.btnResetPassword.isEnabled = true
        } else {
            binding.tvPwdLogin.setTextColor(resources.getColor(R.color.grey_light_text))
            binding.tvPwdLogin.paint.isFakeBoldText = false
            binding.viewPwdLogin.visibility = View.INVISIBLE
            binding.etPasswordLayout.visibility = View.GONE
            binding.tvCodeLogin.setTextColor(resources.getColor(R.color.main))
            binding.tvCodeLogin.paint.isFakeBoldText = true
            binding.viewCodeLogin.visibility = View.VISIBLE
            binding.rlCode.visibility = View.VISIBLE
            binding.etCode.setText("")
            binding.btnResetPassword.text = if (GlobalVariables.OEM == "0") "未注册的手机号验证后自动创建商户账号" else ""
            binding.btnResetPassword.isEnabled = false
        }
        // Leaving a mode discards any captcha in progress: the vid is cleared, the image is
        // blanked and the image-code row is hidden. The button is then rechecked, because hiding
        // the row removes one of its conditions.
        vid = ""
        binding.ivVerifyImage.setImageResource(R.drawable.transparent)
        binding.rlImageCode.visibility = View.GONE
        checkButtonState()
    }

    /**
     * 检查按钮状态
     */
    private fun checkButtonState() {
        // The login button needs a phone number plus the password or SMS code for the current
        // mode.
        var isLoginEnabled = !TextUtils.isEmpty(binding.etTel.text)
        isLoginEnabled = if (loginType == 0) {
            isLoginEnabled && !TextUtils.isEmpty(binding.etPassword.text)
        } else {
            isLoginEnabled && !TextUtils.isEmpty(binding.etCode.text)
        }
        // The image code counts only while its row is shown, which happens after a login failure
        // that asks for a captcha.
        if (binding.rlImageCode.visibility == View.VISIBLE) {
            isLoginEnabled = isLoginEnabled && !TextUtils.isEmpty(binding.etImageCode.text)
        }
        binding.btnLogin.isEnabled = isLoginEnabled
    }

    /**
     * 发送短信验证码
     */
    private fun sendCode() {
        if (TextUtils.isEmpty(binding.etTel.text.toString())) {
            toast("请填写手机号")
            return
        }
        val tel = binding.etTel.text.toString()
        // The signature uses a Unix time in seconds together with a random UUID as the once value.
        val time = (System.currentTimeMillis() / 1000).toString() // 时间戳(秒)
        val once = UUID.randomUUID().toString() // 随机字符串
        // The keys appear in alphabetical order: login_terminal, mess_type, once, tel, timestamp.
        // The string is hashed with md5, and that hash is hashed with md5 again to give the sign.
        val str = "login_terminal=2&mess_type=6&once=${once}&tel=${tel}&timestamp=${time}"
        val encrypt = md5(str)
        val sign = md5(encrypt)
        val disposable: Disposable =
            RetrofitWrap.api.sendLoginMessage(tel,
                timestamp = time,
                once = once,
                sign = sign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONObject>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable.
                override fun onNext(res: JSONObject) {
                    dismissProgressDialog()
                    toast("短信验证码已下发到您的手机，请注意查收")
                    countDownTimer.start()
                }

                override fun onSuccess(res: JSONObject) {
                }
            }
            )
        // Added to the shared composite so the subscription can be disposed along with the
        // activity.
        composite.add(disposable)
    }

    private fun checkMerchantTeam() {
        // The team check applies only to OEM "0". For other builds the team-phone row is never
        // shown by this method.
        if (!TextUtils.equals(GlobalVariables.OEM, "0")) {
            return
        }
        val disposable: Disposable = RetrofitWrap.api.checkMultiTeam(binding.etTel.text.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONArray>() {
                override fun onNext(res: JSONArray) {
                    // An empty array shows the team-phone row, and a non-empty one hides it. The
                    // same rule runs in both callbacks.
                    teamTelState(res.size == 0)
                }

                override fun onSuccess(res: JSONArray) {
                    teamTelState(res.size == 0)
                }

                override fun onFail(error: NetErrorException) {
                    // On failure the row is hidden, so a failed check never asks for a team phone.
                    teamTelState(false)
                }
            }
            )
        composite.add(disposable)
    }

    /**
     * 总部手机号
     */
    private fun teamTelState(show: Boolean) {
        binding.rlTeamTel.visibility = if (show) View.VISIBLE else View.GONE
        // Clears the field every time it is shown or hidden, so an old team phone is never sent
        // with a different number.
        binding.etTeamTel.setText("")
    }

    /**
     * 密码登录
     */
    private fun loginPassword() {
        // A LinkedHashMap keeps the fields in the order they are inserted. The image code and vid
        // are sent even when empty, before any captcha has been requested.
        val params = LinkedHashMap<String, String>()
        params["login_type"] = "1"
        params["tel"] = binding.etTel.text.toString()
        params["password"] = binding.etPassword.text.toString()
        params["image_code"] = binding.etImageCode.text.toString()
        params["vid"] = vid
        params["login_lock"] = "1"
        val disposable: Disposable = RetrofitWrap.api.newLogin(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<LoginBean>() {
                override fun onStart() {
                    super.onStart()
                    // Hides the keyboard before the progress dialog appears so it does not cover
                    // the dialog.
                    hideSoftInput()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onNext(res: LoginBean) {
                    // Stores the token and merchant globally before opening MainActivity. The
                    // from_login extra marks that the main screen was reached from here.
                    GlobalVariables.token = res.token
                    GlobalVariables.merchant = res.merchant
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java)
                        .putExtra("from_login", true))
                    toast("登录成功")
                    // Finishing removes the login screen from the back stack.
                    finish()
                }

                override fun onFail(error: NetErrorException) {
                    // Error code 208 opens team selection with the phone number and login type
                    // "1". It skips super.onFail, so the base error handling does not run for this
                    // case.
                    if (error.errorCode == 208) {
                        startActivity(Intent(this@LoginActivity, ChooseTeamActivity::class.java)
                            .putExtra("tel", binding.etTel.text.toString())
                            .putExtra("login_type", "1"))
                    } else {
                        super.onFail(error)
                        // Error code 207 makes the captcha row visible. From then on, every
                        // failure in this branch loads a fresh image, because each vid is replaced
                        // by the next request.
                        if (error.errorCode == 207) {
                            binding.rlImageCode.visibility = View.VISIBLE
                        }
                        if (binding.rlImageCode.visibility == View.VISIBLE) {
                            getImageVerify()
                        }
                    }
                }

                override fun onSuccess(res: LoginBean) {
                }
            }
            )
        composite.add(disposable)
    }

    /**
     * 手机号（验证码）登录
     */
    private fun telLogin() {
        val params = LinkedHashMap<String, String>()
        // Code login uses login type "3" and also sends team_tel. That value is empty unless the
        // team-phone row was shown and filled in.
        params["login_type"] = "3"
        params["tel"] = binding.etTel.text.toString()
        params["code"] = binding.etCode.text.toString()
        params["image_code"] = binding.etImageCode.text.toString()
        params["vid"] = vid
        params["team_tel"] = binding.etTeamTel.text.toString()
        val disposable: Disposable = RetrofitWrap.api.newLogin(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<LoginBean>() {
                override fun onStart() {
                    super.onStart()
                    hideSoftInput()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onNext(res: LoginBean) {
                    GlobalVariables.token = res.token
                    GlobalVariables.merchant = res.merchant
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java)
                        .putExtra("from_login", true))
                    toast("登录成功")
                    finish()
                }

                override fun onFail(error: NetErrorException) {
                    // Handles failures the same way as password login, except that team selection
                    // receives login type "3".
                    if (error.errorCode == 208) {
                        startActivity(Intent(this@LoginActivity, ChooseTeamActivity::class.java)
                            .putExtra("tel", binding.etTel.text.toString())
                            .putExtra("login_type", "3"))
                    } else {
                        super.onFail(error)
                        if (error.errorCode == 207) {
                            binding.rlImageCode.visibility = View.VISIBLE
                        }
                        if (binding.rlImageCode.visibility == View.VISIBLE) {
                            getImageVerify()
                        }
                    }
                }

                override fun onSuccess(res: LoginBean) {
                }
            }
            )
        composite.add(disposable)
    }

    /**
     * 获取图形验证码
     */
    private fun getImageVerify() {
        val disposable: Disposable = RetrofitWrap.api.getImageVerify()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONObject>() {
                override fun onNext(res: JSONObject) {
                    // Stores the new vid together with its image, so the code typed next is
                    // checked against this captcha. The first 22 characters of the image string
                    // are dropped before it is decoded as Base64.
                    vid = res.getString("vid")
                    binding.ivVerifyImage.setImageBitmap(Base64BitmapUtil.base64ToBitmap(res.getString("image").substring(22)))
                    // Rechecked because the captcha row may have just become visible, which adds
                    // the image code as a condition for the button.
                    checkButtonState()
                }

                override fun onSuccess(res: JSONObject) {
                }
            }
            )
        composite.add(disposable)
    }

    /**
     * 设置协议
     */
    @SuppressLint("SetTextI18n")
    private fun parseAgreements(agreements: List<Agreement>) {
        binding.llAgreement.visibility = View.VISIBLE
        // Agreements of type "5" are extra documents that get their own links after the two fixed
        // ones.
        val hasType5 = agreements.any{ it.agreement_type == "5" }
        val agreementContent: CharSequence = getAgreementsTitle(agreements)
        val agreementString: SpannableString = SpannableString(agreementContent)

        // Each fixed bracketed title is 6 characters long, brackets included, so the span runs
        // from its last index to that index plus 6. Tapping it opens AgreementActivity with type
        // "2" for the user agreement.
        agreementString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, AgreementActivity::class.java)
                intent.putExtra("type", "2")
                intent.putExtra("title", "用户协议")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }, agreementContent.lastIndexOf("《用户协议》"), agreementContent.lastIndexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The privacy link works the same way and opens AgreementActivity with type "4".
        agreementString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, AgreementActivity::class.java)
                intent.putExtra("type", "4")
                intent.putExtra("title", "隐私协议")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }, agreementContent.lastIndexOf("《隐私协议》"), agreementContent.lastIndexOf("《隐私协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (agreements.isNotEmpty() && hasType5) {
            // start == 0 marks the first type-5 title. That title is found with indexOf, and each
            // later one begins one character past the previous end, which skips the "、" separator.
            var start = 0
            for (agreement in agreements) {
                if (agreement.agreement_type == "5") {
                    // For example, the default sentence is 20 characters. With two type-5 titles
                    // of 4 characters each, the first is found at 21 and spans 21–25. The second
                    // starts at 26 and spans 26–30.
                    if (start == 0) {
                        start = agreementContent.indexOf(agreement.title)
                    } else {
                        start += 1
                    }
                    // The search is by title for the first one only, so the later spans rely on
                    // titles being appended in the same order and with one separator each, as
                    // getAgreementsTitle does.
                    val end = start + agreement.title.length
                    agreementString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val intent = Intent(this@LoginActivity, AgreementActivity::class.java)
                            intent.putExtra("title", agreement.title)
                            // Type-5 links pass the agreement's own id, title and type, while the
                            // two fixed links pass only a type and a title.
                            intent.putExtra("id", agreement.id)
                            intent.putExtra("type", agreement.agreement_type)
                            startActivity(intent)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("#0A8FFF")
                            ds.isUnderlineText = false
                            ds.clearShadowLayer()
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = end
                }
            }
        }
        // LinkMovementMethod is what lets the ClickableSpans respond to taps. The transparent
        // highlight color hides the tap highlight.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.highlightColor = resources.getColor(R.color.transparent)
        binding.tvAgreement.text = agreementString
    }

    private fun getAgreementsTitle(agreements: List<Agreement>): String {
        // The two fixed titles are always present. With an empty list, or with no type-5 entries,
        // this sentence is returned as it is.
        val defaultTitle = "我已阅读并同意《用户协议》和《隐私协议》"
        val builder = StringBuilder()
        if (agreements.isNotEmpty()) {
            for (agreement in agreements) {
                if (agreement.agreement_type == "5") {
                    val title = agreement.title
                    // Each type-5 title is appended after a "、" separator, in list order.
                    // parseAgreements finds the spans using this layout.
                    builder.append("、").append(title)
                }
            }
        }
        return defaultTitle + builder.toString()
    }

    private fun hideSoftInput() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the login button's window token, so the call works whichever field currently has
        // focus.
        manager.hideSoftInputFromWindow(binding.btnLogin.windowToken, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 密码登录
            R.id.ll_pwd_login -> {
                // Switching to password mode also hides and clears the team-phone row, which
                // applies only to code login.
                loginType = 0
                setLoginType()
                teamTelState(false)
            }

            // 手机号登录
            R.id.ll_code_login -> {
                // Switching to code mode runs the team check at once for the number already typed.
                loginType = 1
                setLoginType()
                checkMerchantTeam()
            }

            // 获取验证码
            R.id.tv_send_code -> sendCode()
            // 图形验证码
            R.id.iv_verify_image -> getImageVerify()

            // 登录
            R.id.btn_login -> {
                // Login is blocked until the agreement box is ticked. A hint is shown next to it
                // instead.
                if (!selectedAgreement) {
                    toast("需阅读并同意《用户协议》和《隐私协议》")
                    binding.tvReadAgreement.visibility = View.VISIBLE
                    return
                }
                if (loginType == 0) {
                    loginPassword()
                } else {
                    telLogin()
                }
            }

            // 重置密码
            R.id.btn_reset_password -> {
                startActivity(Intent(this@LoginActivity, ResetPasswordActivity::class.java))
            }

            // 同意协议
            R.id.ll_agreement -> {
                // Swaps the checkbox image before flipping the flag, so the image always matches
                // the new value. The hint is hidden while the box is ticked.
                if (selectedAgreement) {
                    binding.ivAgreement.setImageResource(R.drawable.select_off)
                } else {
                    binding.ivAgreement.setImageResource(R.drawable.select_on)
                }
                selectedAgreement = !selectedAgreement
                binding.tvReadAgreement.visibility = if (selectedAgreement) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        // Cancels the countdown before the base class is destroyed, so no further tick or finish
        // changes the send-code view of a closed screen.
        countDownTimer.cancel()
        super.onDestroy()
    }

}
