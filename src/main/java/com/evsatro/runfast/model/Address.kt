/*
 * Parcels a place as two nullable strings and an optional position. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them, and CREATOR, exposed by @JvmField,
 * rebuilds instances.
 */
package com.evsatro.runfast.model

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.maps.model.LatLng

/**
 * A named place handed between the address screens. The position is written as two doubles.
 */
class Address() : Parcelable {
    var name: String? = null
    var address: String? = null
    var latLng: LatLng? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        address = parcel.readString()
        // A 1/0 flag tells whether latitude and longitude follow, so a null latLng costs one int
        // and comes back null.
        if (parcel.readInt() == 1) {
            latLng = LatLng(parcel.readDouble(), parcel.readDouble())
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        val position = latLng
        if (position == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(position.latitude)
            parcel.writeDouble(position.longitude)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel) = Address(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Address>(size)
        }
    }
}
