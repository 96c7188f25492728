package com.evsatro.runfast.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.evsatro.runfast.utils.ToastUtils
import com.evsatro.runfast.views.Loading
import io.reactivex.disposables.CompositeDisposable

/**
 * Base fragment: inflates binding VB, then runs initVariables and fetchData once the view exists.
 * isVisibleToUser is true while the fragment is resumed, not hidden and (inside a ViewPager that
 * sets the user-visible hint) the current page.
 */
abstract class BaseFragmentNoP<VB : ViewBinding> : Fragment() {
    lateinit var binding: VB
        private set
    lateinit var mActivity: FragmentActivity
        private set
    val composite = CompositeDisposable()
    var isVisibleToUser = false
        private set
    private val loading = Loading { mActivity }

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * 初始化成员变量和View
     */
    abstract fun initVariables()

    abstract fun fetchData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVariables()
        fetchData()
    }

    override fun onResume() {
        super.onResume()
        changeVisible(userVisibleHint && !isHidden, true)
    }

    override fun onPause() {
        super.onPause()
        changeVisible(false, true)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) changeVisible(isVisibleToUser && !isHidden, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) changeVisible(!hidden && userVisibleHint, false)
    }

    private fun changeVisible(visible: Boolean, invokeInResumeOrPause: Boolean) {
        if (visible != isVisibleToUser) onVisibleToUserChanged(visible, invokeInResumeOrPause)
    }

    /**
     * Called when the fragment becomes visible or invisible to the user. Overrides call super,
     * which records the new state in isVisibleToUser.
     */
    open fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * 显示loading框
     */
    fun showProgressDialog() = loading.show()

    /**
     * 关闭loading框
     */
    fun dismissProgressDialog() = loading.dismiss()

    fun toast(msg: String?) {
        ToastUtils.toast(msg)
    }

    override fun onDestroy() {
        composite.clear()
        loading.dismiss()
        super.onDestroy()
    }
}
