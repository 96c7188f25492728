/*
 * Parcels four strings in a fixed order; CREATOR rebuilds each reason through the Parcel
 * constructor.
 */
package com.evsatro.runfast.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Why a delivery channel did not take an order: the channel's logo and name, the reason, and its
 * time.
 */
class SendFailReason(
    var delivery_logo: String = "",
    var delivery_name: String = "",
    var reason: String = "",
    var time: String = ""
) : Parcelable {

    /**
     * readString can return null, so each value falls back to "" and the properties stay non-null
     * after a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The order here must match the constructor above: logo, name, reason, time.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(delivery_logo)
        parcel.writeString(delivery_name)
        parcel.writeString(reason)
        parcel.writeString(time)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SendFailReason> {
            override fun createFromParcel(parcel: Parcel) = SendFailReason(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SendFailReason>(size)
        }
    }
}
