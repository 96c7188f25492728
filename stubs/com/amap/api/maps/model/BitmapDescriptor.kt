// Stand-in for the AMap map SDK's BitmapDescriptor and BitmapDescriptorFactory
// (com.amap.api.maps.model), which no registry serves: a marker icon, from a drawable resource
// (drawn by the MapView with its own Context), a bitmap or a view.
package com.amap.api.maps.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

class BitmapDescriptor internal constructor(val resId: Int, val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resId: Int) = BitmapDescriptor(resId, null)

    @JvmStatic
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(0, bitmap)

    /** Draws the view at its wrapped size into a bitmap. */
    @JvmStatic
    fun fromView(view: View): BitmapDescriptor {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(maxOf(view.measuredWidth, 1), maxOf(view.measuredHeight, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return fromBitmap(bitmap)
    }
}
