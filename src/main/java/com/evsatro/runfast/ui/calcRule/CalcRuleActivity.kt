package com.evsatro.runfast.ui.calcRule

import android.view.View
import android.widget.ArrayAdapter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.TitleListActivityBinding

/**
 * Shows the pricing rules of a delivery fee, one row per item of extra "calcDesc" (a JSON array of
 * {type, type_desc, money}).
 */
class CalcRuleActivity : BaseActivityNoP<TitleListActivityBinding>() {

    override fun getViewBinding(): TitleListActivityBinding = TitleListActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = "计价规则"
        binding.tvEmpty.text = "暂无计价规则"
    }

    override fun initVariables() {
        val rows = try {
            JSON.parseArray(intent.getStringExtra("calcDesc"))
        } catch (e: Exception) {
            null
        } ?: emptyList<Any>()
        val lines = rows.map {
            if (it is JSONObject) "${it.getString("type_desc") ?: ""}：${it.getString("money") ?: "0"}元" else it.toString()
        }
        binding.tvEmpty.visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
        binding.listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, lines)
    }

    override fun fetchData() {}
}
