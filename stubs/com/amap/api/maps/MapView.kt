// Stand-in for the AMap map SDK's MapView (com.amap.api.maps), which no registry serves: no map tiles
// are drawn; it draws a plain background with the lines and markers (icon, title, snippet) of its
// AMap and tells AMap.OnMapClickListener where it was tapped. The lifecycle calls keep no state.
package com.amap.api.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = AMap(this)
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }
    private var downX = 0f
    private var downY = 0f

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onSaveInstanceState(outState: Bundle) {}

    fun onDestroy() {
        map.clear()
        map.clickListener = null
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3))

        paint.style = Paint.Style.STROKE
        for (line in map.polylines) {
            paint.color = line.options.color
            paint.strokeWidth = line.options.width
            line.options.points.zipWithNext().forEach { (a, b) ->
                val (ax, ay) = map.toScreen(a)
                val (bx, by) = map.toScreen(b)
                canvas.drawLine(ax, ay, bx, by, paint)
            }
        }

        paint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        for (marker in map.markers) {
            val (mx, my) = map.toScreen(marker.position)
            val options = marker.options
            val icon = options.icon
            var top = my
            val drawable = if (icon != null && icon.resId != 0) context.getDrawable(icon.resId) else null
            if (drawable != null) {
                val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: (24 * density).toInt()
                val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: (24 * density).toInt()
                val left = mx - w * options.anchorU
                top = my - h * options.anchorV
                drawable.setBounds(left.toInt(), top.toInt(), (left + w).toInt(), (top + h).toInt())
                drawable.draw(canvas)
            } else {
                paint.color = Color.rgb(0xE5, 0x39, 0x35)
                top = my - 16 * density
                canvas.drawCircle(mx, my - 8 * density, 8 * density, paint)
            }
            textPaint.color = Color.rgb(0x33, 0x33, 0x33)
            // Title and snippet are always drawn above the marker here, whereas the SDK shows them
            // only in an info window opened by a tap or showInfoWindow.
            val texts = listOfNotNull(options.title, options.snippet).filter { it.isNotEmpty() }
            texts.forEachIndexed { i, text ->
                canvas.drawText(text, mx, top - 4 * density - (texts.size - 1 - i) * textPaint.textSize * 1.2f, textPaint)
            }
        }
    }

    /**
     * Every down then up counts as a tap here, however far the finger moved, and no drag or pinch
     * moves the camera, unlike the SDK's MapView.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> performClick()
        }
        return true
    }

    /** Tells the click listener the point under the finger. */
    override fun performClick(): Boolean {
        super.performClick()
        map.clickListener?.onMapClick(map.fromScreen(downX, downY))
        return true
    }
}
