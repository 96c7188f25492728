// Stand-in for the AMap search SDK's AMapException (com.amap.api.services.core), which no registry
// serves: the result codes that the search listeners receive.
package com.amap.api.services.core

class AMapException(message: String) : Exception(message) {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000

        /** The start and end of a route lie too far apart. */
        const val CODE_AMAP_OVER_DIRECTION_RANGE = 3003
    }
}
