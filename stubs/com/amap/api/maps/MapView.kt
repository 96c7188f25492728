// Stand-in for the AMap map SDK's MapView (com.amap.api.maps), which no registry serves: no map tiles
// are drawn; it draws a plain grid with the lines and markers (icon, title, snippet) of its AMap,
// can be dragged, zoomed with its +/- buttons and tapped (AMap.OnMapClickListener), and keeps its
// camera across onSaveInstanceState/onCreate.
package com.amap.api.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import kotlin.math.abs

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val map = AMap(this)
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * density }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    fun onCreate(savedInstanceState: Bundle?) {
        val state = savedInstanceState?.getDoubleArray(STATE_KEY) ?: return
        map.cameraPosition = CameraPosition(LatLng(state[0], state[1]), state[2].toFloat(), 0f, 0f)
        invalidate()
    }

    fun onResume() {
        invalidate()
    }

    /** A drag in progress is dropped when the screen goes to the background. */
    fun onPause() {
        dragging = false
    }

    fun onSaveInstanceState(outState: Bundle) {
        val c = map.cameraPosition
        outState.putDoubleArray(STATE_KEY, doubleArrayOf(c.target.latitude, c.target.longitude, c.zoom.toDouble()))
    }

    fun onDestroy() {
        map.clear()
        map.clickListener = null
    }

    private fun zoomButton(plus: Boolean): RectF {
        val size = 36 * density
        val right = width - 12 * density
        val bottom = height - map.uiSettings.logoBottomMargin - 12 * density - if (plus) size else 0f
        return RectF(right - size, bottom - size, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3))
        // Grid lines every 64dp that move with the map.
        val step = 64 * density
        val (ox, oy) = map.toScreen(LatLng(0.0, 0.0))
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.rgb(0xD8, 0xD4, 0xCA)
        var x = ox.mod(step)
        while (x < width) { canvas.drawLine(x, 0f, x, height.toFloat(), paint); x += step }
        var y = oy.mod(step)
        while (y < height) { canvas.drawLine(0f, y, width.toFloat(), y, paint); y += step }

        for (line in map.polylines) {
            paint.color = line.options.color
            paint.strokeWidth = line.options.width
            line.points.zipWithNext().forEach { (a, b) ->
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
            val bitmap = icon?.bitmap
            val drawable = if (icon != null && bitmap == null && icon.resId != 0) context.getDrawable(icon.resId) else null
            if (bitmap != null || drawable != null) {
                val w = bitmap?.width ?: drawable!!.intrinsicWidth.takeIf { it > 0 } ?: (24 * density).toInt()
                val h = bitmap?.height ?: drawable!!.intrinsicHeight.takeIf { it > 0 } ?: (24 * density).toInt()
                val left = mx - w * options.anchorU
                top = my - h * options.anchorV
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, left, top, paint)
                } else {
                    drawable!!.setBounds(left.toInt(), top.toInt(), (left + w).toInt(), (top + h).toInt())
                    drawable.draw(canvas)
                }
            } else {
                paint.color = Color.rgb(0xE5, 0x39, 0x35)
                top = my - 16 * density
                canvas.drawCircle(mx, my - 8 * density, 8 * density, paint)
            }
            textPaint.color = Color.rgb(0x33, 0x33, 0x33)
            val texts = listOfNotNull(options.title, options.snippet).filter { it.isNotEmpty() }
            texts.forEachIndexed { i, text ->
                canvas.drawText(text, mx, top - 4 * density - (texts.size - 1 - i) * textPaint.textSize * 1.2f, textPaint)
            }
        }

        textPaint.textAlign = Paint.Align.LEFT
        textPaint.color = Color.rgb(0x66, 0x66, 0x66)
        canvas.drawText("高德地图", 8 * density, height - map.uiSettings.logoBottomMargin - 8 * density, textPaint)

        if (map.uiSettings.isZoomControlsEnabled) {
            textPaint.textAlign = Paint.Align.CENTER
            for (plus in listOf(true, false)) {
                val r = zoomButton(plus)
                paint.color = Color.WHITE
                canvas.drawRect(r, paint)
                textPaint.color = Color.rgb(0x33, 0x33, 0x33)
                canvas.drawText(if (plus) "+" else "−", r.centerX(), r.centerY() + textPaint.textSize / 3, textPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) dragging = true
                if (dragging) map.pan(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> if (!dragging) performClick()
        }
        return true
    }

    /** A tap hits a zoom button or else tells the click listener the point under the finger. */
    override fun performClick(): Boolean {
        super.performClick()
        if (map.uiSettings.isZoomControlsEnabled) {
            for (plus in listOf(true, false)) {
                if (zoomButton(plus).contains(downX, downY)) {
                    map.zoomBy(if (plus) 1f else -1f)
                    return true
                }
            }
        }
        map.clickListener?.onMapClick(map.fromScreen(downX, downY))
        return true
    }

    private companion object {
        const val STATE_KEY = "amap_camera"
    }
}
