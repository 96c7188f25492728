package com.evsatro.runfast.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over one row layout. Rows are inflated through DataBindingUtil, so a data-binding layout
 * hands its binding to the holder. Subclasses fill a row in convert.
 */
open class BaseCommonAdapter<T>(@LayoutRes private val layoutResId: Int, val data: MutableList<T>) :
    RecyclerView.Adapter<BaseCommonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCommonViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), layoutResId, parent, false
        )
        return if (binding != null) {
            BaseCommonViewHolder(binding.root, binding)
        } else {
            BaseCommonViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false), null)
        }
    }

    override fun onBindViewHolder(holder: BaseCommonViewHolder, position: Int) {
        convert(holder, data[position])
    }

    override fun getItemCount(): Int = data.size

    /**
     * Fills the row of item. The base version flushes the row's pending data bindings.
     */
    open fun convert(holder: BaseCommonViewHolder, item: T) {
        holder.binding?.executePendingBindings()
    }
}
