package com.evsatro.runfast.base

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of BaseCommonAdapter. binding is the data binding of the row, null when the row layout
 * is not a data-binding layout.
 */
open class BaseCommonViewHolder(itemView: View, val binding: ViewDataBinding?) : RecyclerView.ViewHolder(itemView)
