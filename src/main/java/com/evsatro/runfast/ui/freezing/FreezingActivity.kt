/*
 * Shows the freeze details of the account. Each value comes from its intent extra when one is
 * present and otherwise from GlobalVariables.merchant, and the call row dials the team number
 * chosen the same way. Only initVariables fills the fields.
 */
package com.evsatro.runfast.ui.freezing

import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.FreezingActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.utils.CommonUtils

/**
 * Shows the account freeze (status, reason, time) from the extras, or from the stored merchant
 * when opened without them, and calls the team to have it lifted.
 */
class FreezingActivity : BaseActivityNoP<FreezingActivityBinding>() {
    private var teamTel: String? = null

    override fun getViewBinding() = FreezingActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = "账号冻结"
        binding.llCall.setOnClickListener { CommonUtils.call(this, teamTel) }
    }

    override fun initVariables() {
        val merchant = GlobalVariables.merchant
        // Each extra overrides its own value, so extras and stored merchant data can mix.
        val status = intent.getStringExtra("freeze_status") ?: merchant?.freeze?.freeze_status
        val reason = intent.getStringExtra("freeze_reason") ?: merchant?.freeze?.freeze_reason
        val time = intent.getStringExtra("freeze_time") ?: merchant?.freeze?.freeze_time
        // Can stay null when neither source has a number; the call button passes it on as is.
        teamTel = intent.getStringExtra("team_tel") ?: merchant?.team?.team_tel
        // A missing, empty or "0" status counts as not frozen; any other value counts as frozen.
        binding.tvStatus.text = if (status.isNullOrEmpty() || status == "0") "账号未冻结" else "账号已冻结"
        binding.tvReason.text = if (reason.isNullOrEmpty()) "无" else reason
        binding.tvTime.text = if (time.isNullOrEmpty()) "无" else time
        binding.tvTeamTel.text = teamTel
    }

    override fun fetchData() {}
}
