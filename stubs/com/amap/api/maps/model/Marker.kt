// Stand-in for the AMap map SDK's Marker and MarkerOptions (com.amap.api.maps.model), which no
// registry serves: a point on the map with an icon, a title and a snippet.
package com.amap.api.maps.model

import com.amap.api.maps.AMap

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(text: String?) = apply { title = text }

    fun snippet(text: String?) = apply { snippet = text }

    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }

    /** The point of the icon (fractions of its width and height) that sits on the position. */
    fun anchor(u: Float, v: Float) = apply {
        anchorU = u
        anchorV = v
    }
}

class Marker internal constructor(private val map: AMap, internal val options: MarkerOptions) {
    val position: LatLng
        get() = options.position ?: LatLng(0.0, 0.0)

    val title: String?
        get() = options.title

    val snippet: String?
        get() = options.snippet

    fun remove() {
        map.remove(this)
    }
}
