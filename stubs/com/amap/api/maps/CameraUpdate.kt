// Stand-in for the AMap map SDK's CameraUpdate and CameraUpdateFactory (com.amap.api.maps), which no
// registry serves: a change of the map's camera, worked out against the map when it is applied.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

class CameraUpdate internal constructor(internal val apply: (AMap) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate {
        val c = it.cameraPosition
        CameraPosition(latLng, zoom, c.tilt, c.bearing)
    }

    /** Shows the whole of bounds, padding pixels away from each edge of the map. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = newLatLngBoundsRect(bounds, padding, padding, padding, padding)

    @JvmStatic
    fun newLatLngBoundsRect(bounds: LatLngBounds, paddingLeft: Int, paddingRight: Int, paddingTop: Int, paddingBottom: Int) =
        CameraUpdate { it.fit(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom) }
}
