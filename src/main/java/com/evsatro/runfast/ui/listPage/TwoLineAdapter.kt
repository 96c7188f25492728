/*
 * Binds list rows through caller-supplied functions. text gives the title and description,
 * isSelected, when present, shows a tick box and picks its image, and onClick, when present, makes
 * rows tappable. The adapter only reads items, so the owner must notify it of changes.
 */
package com.evsatro.runfast.ui.listPage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.AccountItemTwoLineBinding

/**
 * Rows of a title and a description; with isSelected the row also shows a tick box. Without
 * onClick the rows are not tappable.
 */
class TwoLineAdapter<T>(
    private val items: List<T>,
    private val text: (T) -> Pair<String?, String?>,
    private val isSelected: ((T) -> Boolean)? = null,
    private val onClick: ((T) -> Unit)? = null
) : RecyclerView.Adapter<BaseViewHolder<AccountItemTwoLineBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(AccountItemTwoLineBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder<AccountItemTwoLineBinding>, position: Int) {
        val item = items[position]
        // text is called on every bind, so the shown values follow the item's current state.
        val (title, desc) = text(item)
        holder.binding.tvTitle.text = title
        holder.binding.tvDesc.text = desc
        // Hides a null or empty description, so a row collapses to a single line.
        holder.binding.tvDesc.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.binding.ivSelect.visibility = if (isSelected == null) View.GONE else View.VISIBLE
        // Without isSelected the box is hidden and shows select_off; with it, the image follows
        // the item on each bind.
        holder.binding.ivSelect.setImageResource(if (isSelected?.invoke(item) == true) R.drawable.select_on else R.drawable.select_off)
        // onClick is fixed for the adapter, so either every holder gets a listener or none does,
        // and a recycled holder's listener is always replaced.
        if (onClick != null) holder.binding.root.setOnClickListener { onClick.invoke(item) }
    }

    override fun getItemCount() = items.size
}
