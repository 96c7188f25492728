package com.evsatro.runfast.ui.calcRule

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter

/**
 * Shows the pricing rules of a delivery fee, one row per item of extra "calcDesc" (a JSON array of
 * {type, type_desc, money}).
 */
class CalcRuleActivity : ListPageActivity("计价规则") {

    override fun initVariables() {
        val rows = try {
            JSON.parseArray(intent.getStringExtra("calcDesc"))
        } catch (e: Exception) {
            null
        } ?: emptyList<Any>()
        showEmpty(rows.isEmpty())
        binding.recyclerView.adapter = TwoLineAdapter(rows, {
            if (it is JSONObject) it.getString("type_desc") to "${it.getString("money") ?: "0"}元" else it.toString() to null
        })
    }
}
