/*
 * Draws a row of equal-width tabs for a ViewPager and keeps the two in step. setViewPager builds
 * one TextView per page from the adapter's titles and registers a page listener. Taps go through
 * currentTab, which moves the pager and restyles the tabs; swipes reach select through
 * onPageSelected. select stores the index, restyles every tab and invalidates, so onDraw paints
 * the underline under the selected child.
 */
package com.evsatro.runfast.views.FlycoTabLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.evsatro.runfast.R
import com.evsatro.runfast.utils.dp2px

/**
 * Equal-width tabs for a ViewPager: one title per page (the adapter's page titles), the selected
 * one coloured and underlined. Tapping a tab switches the pager; swiping the pager moves the tab.
 */
class SlidingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var viewPager: ViewPager? = null
    private var selected = 0
    private val indicatorPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.main) }

    init {
        orientation = HORIZONTAL
        // LinearLayout skips onDraw by default; without this call the indicator would never be
        // drawn.
        setWillNotDraw(false)
    }

    val tabCount: Int
        get() = childCount

    var currentTab: Int
        get() = selected
        set(value) {
            // Moving the pager can fire onPageSelected, which calls select a second time with the
            // same index and only restyles again.
            viewPager?.currentItem = value
            select(value)
        }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        // Old tabs are removed so a repeated call does not duplicate them. With no adapter the bar
        // stays empty.
        removeAllViews()
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                textSize = 14f
                setPadding(0, 8.dp2px(), 0, 8.dp2px())
                setOnClickListener { currentTab = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(viewPager.currentItem)
    }

    fun getTitleView(index: Int): TextView = getChildAt(index) as TextView

    private fun select(index: Int) {
        selected = index
        for (i in 0 until childCount) {
            getTitleView(i).apply {
                setTextColor(ContextCompat.getColor(context, if (i == index) R.color.main else R.color.black_text_main))
                typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = getChildAt(selected) ?: return
        // The underline spans the middle half of the tab, inset a quarter from each side. A 200 px
        // tab gets a 100 px line, 3dp high, at the bottom edge.
        val inset = tab.width / 4f
        canvas.drawRect(tab.left + inset, height - 3.dp2px().toFloat(), tab.right - inset, height.toFloat(), indicatorPaint)
    }
}
