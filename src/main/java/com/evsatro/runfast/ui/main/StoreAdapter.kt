/*
 * Lists stores for picking one. The adapter colours the store whose id equals
 * GlobalVariables.storeId, and a tap passes that row's id to the function registered through
 * selectStore. The listener is read at tap time, so it may be set after the rows are bound.
 */
package com.evsatro.runfast.ui.main

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.Store
import com.evsatro.runfast.utils.dp2px

/**
 * Store rows of the store picker; the current store (GlobalVariables.storeId) is highlighted. A
 * tapped row hands its store_id to the selectStore callback.
 */
class StoreAdapter(private val stores: MutableList<Store>) : RecyclerView.Adapter<StoreAdapter.ViewHolder>() {
    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var onSelect: ((String) -> Unit)? = null

    fun selectStore(onSelect: (storeId: String) -> Unit) {
        this.onSelect = onSelect
    }

    /**
     * Each row is a bare TextView built in code with no layout file, and the padding is converted
     * from dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp2px(), 12.dp2px(), 16.dp2px(), 12.dp2px())
        textSize = 15f
    })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = stores[position]
        // A missing store_id becomes "", which is then used both for the highlight check and for
        // the tap callback.
        val storeId = store.store_id ?: ""
        holder.textView.text = store.store_name
        // The highlight is recomputed on every bind, so after storeId changes the list only
        // updates once it is rebound or notified.
        holder.textView.setTextColor(ContextCompat.getColor(
            holder.textView.context,
            if (storeId == GlobalVariables.storeId) R.color.main else R.color.black_text_main
        ))
        // Does nothing until selectStore has set a listener.
        holder.textView.setOnClickListener { onSelect?.invoke(storeId) }
    }

    override fun getItemCount() = stores.size
}
