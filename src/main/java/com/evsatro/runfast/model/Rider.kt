/*
 * Parcels a courier as three nullable strings. The Parcel constructor reads id, name and phone in
 * the same order writeToParcel writes them, and CREATOR lets the framework rebuild riders and
 * arrays of them.
 */
package com.evsatro.runfast.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One of the merchant's own couriers.
 */
class Rider() : Parcelable {
    var id: String? = null
    var courier_name: String? = null
    var courier_tel: String? = null

    /**
     * A different read order would silently swap the values.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        courier_name = parcel.readString()
        courier_tel = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(courier_name)
        parcel.writeString(courier_tel)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Rider> {
            override fun createFromParcel(parcel: Parcel) = Rider(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Rider>(size)
        }
    }
}
