package com.evsatro.runfast.map

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * Converts points between the map side (LatLng) and the search side (LatLonPoint) of AMap.
 */
object AMapUtil {

    fun convertToLatLng(point: LatLonPoint): LatLng = LatLng(point.latitude, point.longitude)

    fun convertToLatLonPoint(latLng: LatLng): LatLonPoint = LatLonPoint(latLng.latitude, latLng.longitude)
}
