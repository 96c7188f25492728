// Stand-in for the AMap map SDK's Polyline and PolylineOptions (com.amap.api.maps.model), which no
// registry serves: a line through points, drawn in a colour and width.
package com.amap.api.maps.model

import android.graphics.Color
import com.amap.api.maps.AMap

class PolylineOptions {
    val points = ArrayList<LatLng>()
    var width = 10f
        private set
    var color = Color.BLACK
        private set

    fun add(vararg latLngs: LatLng) = apply { points.addAll(latLngs) }

    fun addAll(latLngs: Iterable<LatLng>) = apply { points.addAll(latLngs) }

    fun width(w: Float) = apply { width = w }

    fun color(c: Int) = apply { color = c }
}

class Polyline internal constructor(private val map: AMap, internal val options: PolylineOptions) {
    fun remove() {
        map.remove(this)
    }
}
