/*
 * Builds and shows the app's dialogs: a generic message box, the agreement dialog and the
 * order-sending result. Each button callback dismisses its dialog before running the caller's
 * code. That code can therefore open another screen or dialog without the old one staying on top.
 * Every agreement link goes through openAgreement, which passes type, title and id as extras to
 * AgreementActivity.
 */
package com.evsatro.runfast.utils

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evsatro.runfast.model.Agreement
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.agreement.AgreementActivity
import com.evsatro.runfast.ui.dialog.AgreementDialog
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.main.MainActivityViewModel

object DialogUtils {

    /**
     * Message box shown in fragment. Without cancelText it has the confirm button only; either
     * button closes it before its callback runs.
     */
    fun show(
        fragment: Fragment,
        title: String? = "提示",
        content: String?,
        cancelText: String? = null,
        confirmText: String,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit,
        tag: String
    ) {
        val builder = SimpleDialog.Builder()
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(confirmText) {
                it.dismiss()
                onConfirm()
            }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText) {
                it.dismiss()
                onCancel?.invoke()
            }
        }
        // Shown with the fragment's child manager, so the dialog belongs to that fragment; tag
        // names it within that manager.
        builder.show(fragment.childFragmentManager, tag)
    }

    /**
     * The user/privacy agreement dialog. Agreeing closes it (the first-run dialog also records
     * show_agreement) and calls onAgree; refusing leaves the app. Its links open the agreements.
     */
    fun showAgreement(
        agreements: List<Agreement>,
        activity: FragmentActivity,
        isUpdate: Boolean = false,
        onAgree: (() -> Unit)? = null
    ) {
        val dialog = AgreementDialog.newInstance(Bundle().apply {
            // Copied into an ArrayList because putSerializable needs a Serializable value, which
            // the List parameter type does not guarantee.
            putSerializable("agreementsArrayList", ArrayList(agreements))
        })
        dialog.isUpdate = isUpdate
        // The flag is written before dismissing and before onAgree runs, so it is stored even if
        // onAgree leaves the screen.
        dialog.onPositiveClick = {
            if (!isUpdate) SharedPreferenceUtil.putBoolean("show_agreement", true)
            dialog.dismiss()
            onAgree?.invoke()
        }
        dialog.onNegativeClick = {
            dialog.dismiss()
            activity.finish()
        }
        dialog.setOnClick(object : AgreementDialog.OnClick {
            override fun onClickUserAgreement() {
                // The two built-in links use fixed types "2" and "4" with no id. Custom agreements
                // pass their own type, title and id instead.
                openAgreement(activity, "2", "用户协议", null)
            }

            override fun onClickPrivacyPolicy() {
                openAgreement(activity, "4", "隐私协议", null)
            }

            override fun onClickCustomAgreement(item: Agreement) {
                openAgreement(activity, item.agreement_type, item.title, item.id)
            }
        })
        dialog.show(activity.supportFragmentManager, "agreementDialog")
    }

    private fun openAgreement(activity: FragmentActivity, type: String?, title: String, id: String?) {
        val intent = Intent(activity, AgreementActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("title", title)
        intent.putExtra("id", id)
        activity.startActivity(intent)
    }

    /**
     * Result of sending an order, by the state codes of MainActivityViewModel; other codes
     * show nothing.
     */
    fun showSendOrderOkDialog(status: Int, activity: FragmentActivity) {
        // The else branch returns from the whole method, so an unknown status builds no dialog.
        val message = when (status) {
            MainActivityViewModel.SEND_STATE_SUCCESS -> "订单已发往配送"
            MainActivityViewModel.SEND_STATE_NOT_RESERVES -> "储备金不足，发单失败"
            MainActivityViewModel.SEND_STATE_NOT_PAY -> "订单未支付，发单失败"
            MainActivityViewModel.SEND_STATE_OTHER_ERROR -> "订单发往配送失败"
            MainActivityViewModel.SEND_STATE_CANCEL_PAY -> "已取消支付，订单未发往配送"
            else -> return
        }
        // Shown through the activity rather than a fragment's child manager, with a single button
        // that only closes it.
        SimpleDialog.Builder()
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("知道了") { it.dismiss() }
            .show(activity)
    }
}
