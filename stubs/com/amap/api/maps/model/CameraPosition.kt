// Stand-in for the AMap map SDK's CameraPosition (com.amap.api.maps.model), which no registry
// serves: where the map looks (target, zoom level, tilt, bearing).
package com.amap.api.maps.model

class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
)
