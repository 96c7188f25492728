// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services.core), which no registry
// serves: a point in degrees as the search side takes it.
package com.amap.api.services.core

data class LatLonPoint(var latitude: Double, var longitude: Double)
