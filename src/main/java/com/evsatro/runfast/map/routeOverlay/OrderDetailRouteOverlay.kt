package com.evsatro.runfast.map.routeOverlay

import android.content.Context
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RidePath
import com.evsatro.runfast.R
import com.evsatro.runfast.map.AMapUtil

/**
 * Draws a ride route as one line from start through every step of path to end. The markers of the
 * two ends are the caller's.
 */
class OrderDetailRouteOverlay(
    private val context: Context,
    private val aMap: AMap,
    private val path: RidePath,
    private val start: LatLonPoint,
    private val end: LatLonPoint
) {
    private var polyline: Polyline? = null

    private fun points(): List<LatLng> {
        val points = arrayListOf(AMapUtil.convertToLatLng(start))
        for (step in path.steps) {
            step.polyline.mapTo(points) { AMapUtil.convertToLatLng(it) }
        }
        points.add(AMapUtil.convertToLatLng(end))
        return points
    }

    fun addToMap() {
        polyline = aMap.addPolyline(
            PolylineOptions()
                .addAll(points())
                .width(ROUTE_WIDTH)
                .color(ContextCompat.getColor(context, R.color.main))
        )
    }

    fun removeFromMap() {
        polyline?.remove()
        polyline = null
    }

    /**
     * Moves the camera so the whole route shows, padding pixels from the left, right and top edges
     * and bottomPadding pixels from the bottom edge.
     */
    fun zoomToSpan(padding: Int, bottomPadding: Int) {
        val bounds = LatLngBounds.builder()
        points().forEach { bounds.include(it) }
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), padding, padding, padding, bottomPadding)
        )
    }

    private companion object {
        const val ROUTE_WIDTH = 12f
    }
}
