/*
 * Reacts to a button tap in the exception tip dialog. It closes the dialog first, then routes on
 * the tip's type code to a screen, a tab or a Flutter page built from the tip's JSON.
 */
package com.evsatro.runfast.ui.main

import android.content.Intent

import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.ui.dialog.ExceptionTipDialog
import com.evsatro.runfast.ui.flutter.MyFlutterActivity
import com.evsatro.runfast.ui.orderCount.CountRechargeActivity
import com.evsatro.runfast.ui.searchOrder.SearchOrderActivity

internal class ExceptionTipClickHandler(
    private val exceptionTipDialog: ExceptionTipDialog,
    private val activity: MainActivity
) : Function3<String, JSONObject, Boolean, Unit> {
    override fun invoke(type: String, obj: JSONObject, confirm: Boolean) {
        exceptionTipDialog.dismiss()
        val doIgnore = IgnoreExceptionAction(activity)
        // The confirm flag is only checked for type "1". Any type not listed here just closes the
        // dialog.
        when (type) {
            "1" -> {
                //跳转充值界面
                if (confirm) {
                    activity.startActivity(Intent(activity, CountRechargeActivity::class.java))
                } else {
                    // Declining drops the last tip of type "1" from the activity's list and shows
                    // the next tip.
                    doIgnore.invoke(type)
                }
            }
            "2" -> {
                activity.startActivity(
                    Intent(activity, MyFlutterActivity::class.java).putExtra("module", "userCenter")
                )
            }
            "3" -> {
                activity.binding.tabLayout.currentTab = 3
            }
            "4" -> {
                // Types "4", "5", "6" and "8" all pass the tip's JSON unchanged to the activity's
                // Flutter page routing.
                activity.goFlutterChannelPage(obj)
            }
            "5" -> {
                activity.goFlutterChannelPage(obj)
            }
            "6" -> {
                activity.goFlutterChannelPage(obj)
            }
            "7" -> {
                activity.startActivity(
                    Intent(
                        activity,
                        SearchOrderActivity::class.java
                    ).putExtra("searchType", "6")
                )
            }
            "8" -> {
                activity.goFlutterChannelPage(obj)
            }
            "9" -> {
                activity.startActivity(Intent(activity, MyFlutterActivity::class.java).putExtra("module", "payMoney"))
            }
        }
    }
}
