/*
 * Rewrites the height measure spec before the normal RecyclerView measuring runs, so the list can
 * never be taller than the cap taken from MAX_HEIGHT_DP through dp2px.
 */
package com.evsatro.runfast.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.utils.dp2px

/**
 * RecyclerView that grows with its content up to MAX_HEIGHT_DP, then scrolls.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val maxHeight = MAX_HEIGHT_DP.dp2px()
        val size = View.MeasureSpec.getSize(heightSpec)
        // EXACTLY and AT_MOST keep their mode but take the smaller of parent size and cap, e.g. an
        // EXACTLY 500 px spec with a 450 px cap becomes EXACTLY 450.
        val limitedSpec = when (View.MeasureSpec.getMode(heightSpec)) {
            // An unbounded parent gets AT_MOST the cap, so the list grows with its rows until the
            // cap and then scrolls inside.
            View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), View.MeasureSpec.getMode(heightSpec))
        }
        super.onMeasure(widthSpec, limitedSpec)
    }

    private companion object {
        const val MAX_HEIGHT_DP = 300
    }
}
