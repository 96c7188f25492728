/*
 * Handles the result of a batch send. On success it reads the counts from the response and picks
 * between a short toast and a detailed dialog. On failure it toasts the error message.
 */
package com.evsatro.runfast.ui.main

import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.ui.dialog.SendStateDialog

internal class BatchSendCallback(private val activity: MainActivity) :
    Function3<Boolean, JSONObject?, NetErrorException?, Unit> {
    override fun invoke(
        succeed: Boolean,
        obj: JSONObject?,
        e: NetErrorException?
    ) {
        if (succeed && obj != null) {
            val successCount = obj.getString("success_count")
            val failCount = obj.getString("fail_count")
            val total = obj.getString("total_count")
            // The total comes back as a string. A total of "12" only shows the toast, while "5"
            // opens the dialog with the success and fail counts.
            if (Integer.parseInt(total) > 10) {
                activity.toast("操作成功")
            } else {
                val sendStateDialog = SendStateDialog()
                sendStateDialog.show(activity.supportFragmentManager, "$total", successCount, failCount)
                // Batch mode is switched off and the order list is asked to refresh, but only on
                // the dialog path.
                activity.mainActivityViewModel.isBatch.value = false
                activity.mainActivityViewModel.notifyOrderList.postValue(0)
            }
        } else {
            activity.toast(e?.message)
        }
    }
}
