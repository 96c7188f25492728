// Stand-in for the AMap search SDK's route results (com.amap.api.services.route), which no registry
// serves: a ride result with its paths (distance in metres, duration in seconds, steps with their
// line), and the bus, drive and walk result types that RouteSearch.OnRouteSearchListener names
// (this build plans ride routes only).
package com.amap.api.services.route

import com.amap.api.services.core.LatLonPoint

class RideRouteResult(val startPos: LatLonPoint, val targetPos: LatLonPoint, val paths: List<RidePath>)

class RidePath(val distance: Float, val duration: Long, val steps: List<RideStep>)

class RideStep(val polyline: List<LatLonPoint>, val distance: Float, val duration: Long)

class BusRouteResult

class DriveRouteResult

class WalkRouteResult
