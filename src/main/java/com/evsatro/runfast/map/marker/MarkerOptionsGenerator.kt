package com.evsatro.runfast.map.marker

import android.content.Context
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions

/**
 * Builds the options of an order map marker: its icon and a title, which the map shows above the
 * icon unless it is empty. Callers add the position and, where wanted, a snippet.
 */
object MarkerOptionsGenerator {

    fun generate(context: Context, title: String, iconRes: Int): MarkerOptions =
        MarkerOptions()
            .title(title)
            .icon(BitmapDescriptorFactory.fromResource(iconRes))
            .anchor(0.5f, 1f)
}
