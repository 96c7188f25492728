package com.evsatro.runfast.views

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
