package com.evsatro.runfast.views

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import com.evsatro.runfast.R

/**
 * Spinner with the text "加载中..." on a dark rounded panel.
 */
class LoadingDialog(context: Context, themeResId: Int) : ProgressDialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
    }
}

/**
 * The loading dialog of the base fragments: made on the first show, reused, shown and dismissed on
 * the UI thread; failures are only printed.
 */
class Loading(private val activity: () -> Activity) {
    private var dialog: ProgressDialog? = null

    fun show() = activity().runOnUiThread {
        try {
            dialog = (dialog ?: LoadingDialog(activity(), R.style.loading_dialog).apply { setCanceledOnTouchOutside(false) })
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismiss() = activity().runOnUiThread {
        try {
            if (dialog?.isShowing == true) dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
