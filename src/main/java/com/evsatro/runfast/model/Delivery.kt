/*
 * Models delivery quotes and their coupon as Parcelables, so both can be put in a Bundle or
 * Intent. Delivery writes eleven values and reads them back in the same order. The nested Coupon
 * travels inside it as a Parcelable through its own CREATOR. Both are data classes, so equality
 * compares every constructor field, including the coupon.
 */
package com.evsatro.runfast.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A delivery channel's quote for an order. A data class, as the send dialog finds quotes by
 * equality.
 */
data class Delivery(
    var channel: String = "",
    var status: String = "",
    var delivery: String = "",
    var delivery_name: String? = null,
    var fee: String = "0",
    var discount_fee: String? = null,
    var fee_desc: String? = null,
    var coupon_id: String? = null,
    var coupon_desc: Coupon? = null,
    var distance: String? = null,
    var desc: String? = null
) : Parcelable {

    /**
     * Reads in writeToParcel's order. Null strings fall back to the primary constructor's
     * defaults, so channel, status and delivery become "" and fee becomes "0", while the rest stay
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "0",
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Coupon::class.java.classLoader),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(status)
        parcel.writeString(delivery)
        parcel.writeString(delivery_name)
        parcel.writeString(fee)
        parcel.writeString(discount_fee)
        parcel.writeString(fee_desc)
        parcel.writeString(coupon_id)
        // writeParcelable writes a null coupon_desc as a null marker, and readParcelable with
        // Coupon's class loader returns null for it.
        parcel.writeParcelable(coupon_desc, flags)
        parcel.writeString(distance)
        parcel.writeString(desc)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Delivery> {
            override fun createFromParcel(parcel: Parcel) = Delivery(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Delivery>(size)
        }
    }
}

/**
 * The coupon applied to a quote: log_id "0" = none chosen, "-1" = none available.
 */
data class Coupon(
    var log_id: String? = null,
    var coupon_desc: String? = null,
    var primary_merchant_pay_fee: String? = null
) : Parcelable {

    /**
     * Reads the three strings in the order writeToParcel writes them; any of them may be null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(log_id)
        parcel.writeString(coupon_desc)
        parcel.writeString(primary_merchant_pay_fee)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(parcel: Parcel) = Coupon(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Coupon>(size)
        }
    }
}
