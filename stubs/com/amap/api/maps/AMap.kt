// Stand-in for the AMap map SDK's AMap and UiSettings (com.amap.api.maps), which no registry serves:
// keeps the markers, lines, camera and click listener of its MapView (Web Mercator projection, as
// the SDK uses); UiSettings only holds the values the app sets.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class UiSettings internal constructor() {
    var isZoomControlsEnabled = true

    internal var logoBottomMargin = 0

    fun setLogoBottomMargin(margin: Int) {
        logoBottomMargin = margin
    }
}

class AMap internal constructor(private val view: MapView) {
    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    val uiSettings = UiSettings()
    internal var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)
    internal val markers = ArrayList<Marker>()
    internal val polylines = ArrayList<Polyline>()
    internal var clickListener: OnMapClickListener? = null
    private var centerX = -1
    private var centerY = -1

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        clickListener = listener
    }

    /** The screen point (pixels in the MapView) where the camera target is shown; its middle by default. */
    fun setPointToCenter(x: Int, y: Int) {
        centerX = x
        centerY = y
        view.invalidate()
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options)
        markers.add(marker)
        view.invalidate()
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val line = Polyline(this, options)
        polylines.add(line)
        view.invalidate()
        return line
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(this)
        view.invalidate()
    }

    /** Moves at once: this map has no animation. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** Removes every marker and line. */
    fun clear() {
        markers.clear()
        polylines.clear()
        view.invalidate()
    }

    internal fun remove(marker: Marker) {
        markers.remove(marker)
        view.invalidate()
    }

    internal fun remove(line: Polyline) {
        polylines.remove(line)
        view.invalidate()
    }

    private fun worldSize(zoom: Float) = TILE_DP * view.resources.displayMetrics.density * 2.0.pow(zoom.toDouble())

    private fun worldX(lng: Double, zoom: Float) = (lng + 180) / 360 * worldSize(zoom)

    private fun worldY(lat: Double, zoom: Float): Double {
        val phi = lat.coerceIn(-85.0511, 85.0511) * PI / 180
        return (1 - ln(tan(phi) + 1 / cos(phi)) / PI) / 2 * worldSize(zoom)
    }

    private fun fromWorld(x: Double, y: Double, zoom: Float): LatLng {
        val size = worldSize(zoom)
        val lat = atan(sinh(PI * (1 - 2 * y / size))) * 180 / PI
        return LatLng(lat, x / size * 360 - 180)
    }

    internal fun centerX() = if (centerX >= 0) centerX else view.width / 2

    internal fun centerY() = if (centerY >= 0) centerY else view.height / 2

    /** Pixel position of latLng in the MapView. */
    internal fun toScreen(latLng: LatLng): Pair<Float, Float> {
        val c = cameraPosition
        return Pair(
            (worldX(latLng.longitude, c.zoom) - worldX(c.target.longitude, c.zoom) + centerX()).toFloat(),
            (worldY(latLng.latitude, c.zoom) - worldY(c.target.latitude, c.zoom) + centerY()).toFloat()
        )
    }

    internal fun fromScreen(x: Float, y: Float): LatLng {
        val c = cameraPosition
        return fromWorld(
            worldX(c.target.longitude, c.zoom) + x - centerX(),
            worldY(c.target.latitude, c.zoom) + y - centerY(),
            c.zoom
        )
    }

    /** The camera that shows bounds inside the MapView less the paddings. */
    internal fun fit(bounds: LatLngBounds, left: Int, right: Int, top: Int, bottom: Int): CameraPosition {
        val c = cameraPosition
        val width = view.width - left - right
        val height = view.height - top - bottom
        val x1 = worldX(bounds.southwest.longitude, 0f)
        val x2 = worldX(bounds.northeast.longitude, 0f)
        val y1 = worldY(bounds.northeast.latitude, 0f)
        val y2 = worldY(bounds.southwest.latitude, 0f)
        val zoom = if (width > 0 && height > 0) {
            log2(min(width / max(x2 - x1, 1e-9), height / max(y2 - y1, 1e-9))).toFloat()
        } else {
            c.zoom
        }
        val scale = 2.0.pow(zoom.toDouble())
        // The middle of bounds goes to the middle of the padded area, not to the camera centre.
        val x = (x1 + x2) / 2 * scale + centerX() - (left + width / 2.0)
        val y = (y1 + y2) / 2 * scale + centerY() - (top + height / 2.0)
        return CameraPosition(fromWorld(x, y, zoom), zoom, c.tilt, c.bearing)
    }

    private companion object {
        const val TILE_DP = 256.0
    }
}
