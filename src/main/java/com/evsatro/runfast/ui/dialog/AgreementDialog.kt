/*
 * Shows a consent dialog that cannot be cancelled by touching outside it or by the back key. Its
 * body text names the user agreement, the privacy policy and any extra agreements passed in the
 * arguments, each as a tappable link. initVariables reads the list, sizes the window, wires the
 * two buttons to the optional lambdas and builds the text. getAgreementsTitle produces the string,
 * and the spans are then placed by searching that same string. Link taps go to the OnClick set
 * through setOnClick, while the buttons go to onNegativeClick and onPositiveClick.
 */
package com.evsatro.runfast.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.AgreementDialogBinding
import com.evsatro.runfast.model.Agreement
import com.evsatro.runfast.utils.CommonUtils

class AgreementDialog : BaseDialogFragment<AgreementDialogBinding>() {
    /**
     * Must be set before the dialog's views are initialised; when true, the title is replaced with
     * the updated-policy heading.
     */
    var isUpdate = false
    /**
     * These are read only when a button is tapped, so they may be assigned after the dialog is
     * shown. The dialog does not dismiss itself on either button.
     */
    var onNegativeClick: (() -> Unit)? = null
    var onPositiveClick: (() -> Unit)? = null

    /**
     * setOnClick has to be called before the two fixed links are tapped, since they dereference it
     * with !!. Custom links skip the call when it is null.
     */
    interface OnClick {
        fun onClickUserAgreement()
        fun onClickPrivacyPolicy()
        fun onClickCustomAgreement(item:Agreement)
    }

    companion object {
        /**
         * The bundle is expected to hold a serializable ArrayList<Agreement> under
         * "agreementsArrayList". A null bundle leaves the list null, so only the fixed links are
         * shown.
         */
        fun newInstance(arg: Bundle?): AgreementDialog {
            val dialog = AgreementDialog()
            dialog.arguments = arg
            return dialog
        }
    }

    private var onClick: OnClick? = null
    private var agreementList: ArrayList<Agreement>? = null

    fun setOnClick(onClick: OnClick?) {
        this.onClick = onClick
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AgreementDialogBinding {
        return AgreementDialogBinding.inflate(inflater, container, false)
    }

    override fun initVariables() {
        arguments?.let {
            agreementList = it.getSerializable("agreementsArrayList") as ArrayList<Agreement>?
        }
        var window = dialog!!.window
        window!!.setBackgroundDrawableResource(R.color.transparent)
        // The 30dp side padding on the decor view plus MATCH_PARENT width gives a full-width
        // dialog inset by 30dp on each side, with its height sized to its content.
        window.decorView.setPadding(CommonUtils.dp2px(30F), 0, CommonUtils.dp2px(30F), 0);
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
        //点击外部
        dialog!!.setCanceledOnTouchOutside(false)
        //处理返回键
        dialog!!.setOnKeyListener { dialogInterface, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

        binding.tvNegative.setOnClickListener {
            onNegativeClick?.invoke()
        }
        binding.tvPositive.setOnClickListener {
            onPositiveClick?.invoke()
        }
        if (isUpdate){
            binding.tvTitle.setText("服务协议和隐私政策已更新")
        }

        val agreementsTitle = getAgreementsTitle()

        val isHaveCustomAgreement = checkCustomAgreement()
        val spn = SpannableString(agreementsTitle)
        // lastIndexOf picks the occurrence in the closing "你可阅读" sentence, skipping the quoted
        // “隐私政策” earlier in the text. The span end adds 4 because each phrase is four characters
        // long.
        spn.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                onClick!!.onClickUserAgreement()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        },agreementsTitle.lastIndexOf("用户协议"),agreementsTitle.lastIndexOf("用户协议")+4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spn.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                onClick!!.onClickPrivacyPolicy()
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        },agreementsTitle.lastIndexOf("隐私政策"),agreementsTitle.lastIndexOf("隐私政策")+4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!agreementList.isNullOrEmpty()){
            if (isHaveCustomAgreement) {
                // For example, if "隐私政策、" starts at 200 and the type "5" titles are "A协议" (3
                // characters) and "B约" (2), the first span covers 205 to 208. After skipping the
                // "、" at 208, the second covers 209 to 211. Titles are walked in list order,
                // matching the order getAgreementsTitle wrote them in.
                var titleEnd = 0
                agreementList?.forEach {
                    if (it.agreement_type == "5") {
                        // The custom titles follow the fixed "隐私政策" link, each after a "、", so
                        // titleEnd walks to the end of each title in turn.
                        if (titleEnd != 0)titleEnd++ else titleEnd = agreementsTitle.indexOf("隐私政策、") + 5
                        titleEnd+=it.title.length
                        spn.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                onClick?.onClickCustomAgreement(it)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.parseColor("#0A8FFF")
                                ds.isUnderlineText = false
                                ds.clearShadowLayer()
                            }
                        }, titleEnd - it.title.length, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        // LinkMovementMethod is needed for the ClickableSpans to receive taps, and the transparent
        // highlight hides the pressed-link background.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.highlightColor = resources.getColor(android.R.color.transparent)
        binding.tvContent.text = spn
    }


    /**
     * Appends "、" plus the title of each type "5" agreement in list order, placing them right
     * after the fixed "隐私政策" link. A null or empty list yields the sentence with no extra titles.
     */
    private fun getAgreementsTitle(): String {
        val stringBuilder = StringBuilder()
        if (!agreementList.isNullOrEmpty()) {
            agreementList?.forEach {
                if (it.agreement_type == "5") {
                    with(it.title) {
                        stringBuilder.append("、").append(this)
                    }
                }
            }
        }
        val customAgreements = stringBuilder.toString()
        return "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款、包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可阅读用户协议、隐私政策${customAgreements}了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"
    }

    /**
     * Returns true if any list item has agreement_type "5", and false for a null or empty list.
     */
    private fun checkCustomAgreement(): Boolean {
        if (agreementList.isNullOrEmpty()) return false
        var isHaveCustomAgreement = false
        agreementList?.forEach {
            if (it.agreement_type == "5") {
                isHaveCustomAgreement = true
            }
        }
        return isHaveCustomAgreement
    }

    override fun fetchData() {

    }

}
