/*
 * Subclasses supply the binding and two hooks, and the fragment lifecycle fixes their order.
 * onAttach stores the activity, onCreateView stores the binding, and onViewCreated then runs the
 * hooks, so both hooks may use binding and mActivity. onDestroy clears composite and closes the
 * loading box.
 */
package com.evsatro.runfast.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.evsatro.runfast.utils.ToastUtils
import com.evsatro.runfast.views.Loading
import io.reactivex.disposables.CompositeDisposable

/**
 * Base dialog: inflates binding VB as the dialog's content, then runs initVariables and fetchData
 * once the view (and the dialog window) exist.
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
        private set
    lateinit var mActivity: FragmentActivity
        private set
    val composite = CompositeDisposable()
    /**
     * The lambda reads mActivity only when it is called, so this field can be built before
     * onAttach, but the box must be shown after it.
     */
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
        // clear disposes every added subscription but leaves composite usable.
        composite.clear()
        loading.dismiss()
        super.onDestroy()
    }
}
