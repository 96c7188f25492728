package com.evsatro.runfast.ui.listPage

import android.view.View
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.AccountListPageBinding

/**
 * A titled screen with an optional search row and a list; "暂无内容" shows while the list is empty.
 */
abstract class ListPageActivity(private val title: String) : BaseActivityNoP<AccountListPageBinding>() {
    override fun getViewBinding() = AccountListPageBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = title
    }

    override fun initVariables() {}

    override fun fetchData() {}

    protected fun showEmpty(empty: Boolean) {
        binding.tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
    }
}

/**
 * A native page of this app, opened from the Flutter module, with no content of its own: it shows
 * its title and "暂无内容".
 */
abstract class PlainPageActivity(title: String) : ListPageActivity(title) {
    override fun initView() {
        super.initView()
        showEmpty(true)
    }
}
