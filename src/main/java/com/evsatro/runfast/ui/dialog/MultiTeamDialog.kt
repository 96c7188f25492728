/*
 * Calls checkMultiTeam with the "tel" argument and lists each team as "team_name（login_name）". A
 * tap passes that row's login_name to the callback stored by selectTeam, then dismisses. The
 * request is added to composite.
 */
package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.TeamListBinding
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the teams of the phone in argument "tel"; a pick hands the team's login name (team code)
 * to the selectTeam callback and closes the dialog.
 */
class MultiTeamDialog : BaseDialogFragment<TeamListBinding>() {
    /**
     * Null until selectTeam is called; a pick without it only closes the dialog.
     */
    private var onSelect: ((String) -> Unit)? = null

    companion object {
        fun newInstance(args: Bundle): MultiTeamDialog {
            val dialog = MultiTeamDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Only read at click time, so it can be set any time before the user picks.
     */
    fun selectTeam(cb: (loginName: String) -> Unit) {
        onSelect = cb
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): TeamListBinding =
        TeamListBinding.inflate(inflater, container, false)

    override fun initVariables() {
        binding.tvTitle.text = "选择团队"
    }

    override fun fetchData() {
        // An absent "tel" argument asks with an empty phone.
        composite.add(
            RetrofitWrap.api.checkMultiTeam(arguments?.getString("tel") ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONArray>() {
                    override fun onSuccess(res: JSONArray) {
                        binding.lvTeam.adapter = ArrayAdapter(
                            mActivity,
                            android.R.layout.simple_list_item_1,
                            res.map {
                                // Every element is cast to JSONObject, so any other element throws
                                // here.
                                val team = it as JSONObject
                                "${team.getString("team_name")}（${team.getString("login_name")}）"
                            }
                        )
                        // The listener reads the same res the rows were built from, so position
                        // maps to the right team. A missing login_name is passed as "".
                        binding.lvTeam.setOnItemClickListener { _, _, position, _ ->
                            onSelect?.invoke(res.getJSONObject(position).getString("login_name") ?: "")
                            dismiss()
                        }
                    }
                })
        )
    }
}
