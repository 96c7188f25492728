// Stand-in for the AMap map SDK's BitmapDescriptor and BitmapDescriptorFactory
// (com.amap.api.maps.model), which no registry serves: a marker icon from a drawable resource
// (drawn by the MapView with its own Context).
package com.amap.api.maps.model

class BitmapDescriptor internal constructor(val resId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resId: Int) = BitmapDescriptor(resId)
}
