package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.R

/**
 * Lists the exception reminders ("exceptionArr": [{type, desc, channel_id}]) and the over-time
 * lines ("has_over_time_order", "hasMealOutOverTime" = "1"). "去处理" reports (tip, true, dialog);
 * a type "1" tip (recharge) can also be declined with "忽略", reported as (tip, false, dialog). The
 * delivery over-time line reports a type "3" tip (the delivering tab); the meal line has no tip.
 */
class ExceptionTipDialog : DialogFragment() {
    private var onItemClick: ((JSONObject?, Boolean, ExceptionTipDialog) -> Unit)? = null

    fun setOnItemClick(onItemClick: (JSONObject?, Boolean, ExceptionTipDialog) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.exception_tip_dialog, container, false)
        val list = root.findViewById<LinearLayout>(R.id.ll_tip_list)
        val args = requireArguments()
        (args.getSerializable("exceptionArr") as? JSONArray)?.forEach {
            if (it is JSONObject) addTip(inflater, list, it.getString("desc"), it, it.getString("type") == "1")
        }
        if (args.getString("has_over_time_order") == "1") {
            addTip(inflater, list, "您有订单超时未送达，请尽快送达", JSONObject().fluentPut("type", "3"), false)
        }
        if (args.getString("hasMealOutOverTime") == "1") {
            addTip(inflater, list, "您有订单即将出餐超时，请及时处理", null, false)
        }
        root.findViewById<View>(R.id.tv_tip_close).setOnClickListener { dismiss() }
        return root
    }

    private fun addTip(inflater: LayoutInflater, list: LinearLayout, desc: String?, tip: JSONObject?, canIgnore: Boolean) {
        val row = inflater.inflate(R.layout.exception_tip_item, list, false)
        row.findViewById<TextView>(R.id.tv_tip_desc).text = desc
        row.findViewById<TextView>(R.id.tv_tip_go).apply {
            if (tip == null) text = "知道了"
            setOnClickListener { onItemClick?.invoke(tip, true, this@ExceptionTipDialog) }
        }
        row.findViewById<View>(R.id.tv_tip_ignore).apply {
            visibility = if (canIgnore) View.VISIBLE else View.GONE
            setOnClickListener { onItemClick?.invoke(tip, false, this@ExceptionTipDialog) }
        }
        list.addView(row)
    }

    companion object {
        fun newInstance(args: Bundle) = ExceptionTipDialog().apply { arguments = args }
    }
}
