// Stand-in for the AMap search SDK's RouteSearch (com.amap.api.services.route), which no registry
// serves: no route server is asked; a ride route is the straight line between the two points, its
// length by the haversine formula and its time at a riding speed of 15 km/h, answered on the main
// thread. Points more than 500 km apart get CODE_AMAP_OVER_DIRECTION_RANGE, as the service does.
package com.amap.api.services.route

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class RouteSearch(context: Context) {
    interface OnRouteSearchListener {
        fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int)

        fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int)

        fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int)

        fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int)
    }

    class FromAndTo(val from: LatLonPoint, val to: LatLonPoint)

    class RideRouteQuery(val fromAndTo: FromAndTo)

    private var listener: OnRouteSearchListener? = null

    fun setRouteSearchListener(listener: OnRouteSearchListener?) {
        this.listener = listener
    }

    fun calculateRideRouteAsyn(query: RideRouteQuery) {
        val from = query.fromAndTo.from
        val to = query.fromAndTo.to
        val distance = distanceMetres(from, to)
        Handler(Looper.getMainLooper()).post {
            if (distance > MAX_RIDE_METRES) {
                listener?.onRideRouteSearched(null, AMapException.CODE_AMAP_OVER_DIRECTION_RANGE)
            } else {
                val duration = (distance / RIDE_METRES_PER_SECOND).toLong()
                val step = RideStep(listOf(from, to), distance.toFloat(), duration)
                val path = RidePath(distance.toFloat(), duration, listOf(step))
                listener?.onRideRouteSearched(RideRouteResult(from, to, listOf(path)), AMapException.CODE_AMAP_SUCCESS)
            }
        }
    }

    private companion object {
        const val EARTH_RADIUS_METRES = 6371008.8
        const val MAX_RIDE_METRES = 500_000.0
        const val RIDE_METRES_PER_SECOND = 15 / 3.6

        fun distanceMetres(a: LatLonPoint, b: LatLonPoint): Double {
            val lat1 = Math.toRadians(a.latitude)
            val lat2 = Math.toRadians(b.latitude)
            val dLat = lat2 - lat1
            val dLng = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
            return 2 * EARTH_RADIUS_METRES * asin(min(1.0, sqrt(h)))
        }
    }
}
