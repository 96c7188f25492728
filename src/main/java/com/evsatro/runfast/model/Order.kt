/*
 * Models an order together with its nested courier, preparation and abnormal-report types. Every
 * property has a default, so each class gets a no-argument constructor and plain mutable fields.
 * Only OrderAbnormalLog is Parcelable. It writes five strings and reads them back in the same
 * order, so it can be put in a Bundle on its own.
 */
package com.evsatro.runfast.model

import android.os.Parcel
import android.os.Parcelable

class Order {
    /**
     * Non-null and empty by default, unlike most fields here, so an Order built without data still
     * has an id string.
     */
    var order_id: String = ""
    var status: String? = null
    var team_id: String? = null
    var order_pick_type: String? = null
    var order_from_type: String? = null
    var order_from_logo: String? = null
    var order_mark: String? = null
    var order_no: String? = null
    var trade_no: String? = null
    var get_name: String? = null
    var get_address: String? = null
    var get_tag: String = ""
    var customer_name: String? = null
    var customer_tel: String = ""
    var customer_address: String? = null
    var customer_tag: String? = null
    /**
     * Held as a Long defaulting to 0, while the other time fields are strings.
     */
    var pre_times: Long = 0
    var order_times: String = ""
    var send_times: String = ""
    var receive_times: String? = null
    var arrive_times: String? = null
    var send_out_time: String? = null
    var over_times: String? = null
    var update_times: String? = null
    var order_time: String? = null
    var send_time_desc: String? = null
    var merchant_business_type: String? = null
    var third_discount_money: String? = null
    var is_send_fail: String? = null
    var is_mt_focus_order: String = ""
    var is_again_delivery: String? = null
    var is_self_delivery: String? = null
    var is_special_delivery: String? = null
    var is_block: String = ""
    var courier: Courier? = null
    var order_abnormal_log: OrderAbnormalLog? = null
    var abnormal_txt: String? = null
    /**
     * Nullable list of SendFailReason, which is Parcelable and can be passed on separately.
     */
    var send_fail_reason: List<SendFailReason>? = null
    var send_fail_time: String? = null
    var new_process: List<OrderProcess>? = null
    var order_records: List<OrderRecord>? = null
    var prepared_info: PreparedInfo? = null
    var order_note: String? = null
    var pay_status: String? = null
    var order_price: String? = null
    var distance: String? = null
    /**
     * Mutable, unlike the other lists here, so its items can be changed in place.
     */
    var order_content_arr: MutableList<OrderContentArr>? = null
    var order_content: String? = null
    var photos: List<String>? = null
    /**
     * Declared as ArrayList rather than List, a type that Bundle's putStringArrayList accepts
     * directly.
     */
    var picture_proof: ArrayList<String>? = null
    var weight: String? = null
    var delivery_name: String? = null
    var delivery_no: String? = null
    var merchant_pay_fee: String? = null
    var primary_merchant_pay_fee: String? = null
    var tip: String = "0"
    var coupon_amount: String? = null
    var pay_type: String? = null
    /**
     * Elements are untyped Any, so readers must check each element's type.
     */
    var calc_detail: List<Any>? = null
}

class Courier {
    var courier_id: String? = null
    var courier_name: String? = null
    var courier_tel: String? = null
    var tag_state: String? = null
    var tag_remind: String? = null
}

class PreparedInfo {
    var prepared_desc: String? = null
    /**
     * Nullable Int, so a missing value stays distinct from 0.
     */
    var meal_times: Int? = null
    var prepared_color: String? = null
    var show_prepared_button: String? = null
}

/**
 * The abnormal report of an order, handed to AbnormalDialog in a Bundle.
 */
class OrderAbnormalLog() : Parcelable {
    var abnormal_role: String? = null
    var abnormal_reason: String? = null
    var abnormal_desc: String? = null
    var create_time: String? = null
    var courier_name: String? = null

    /**
     * Must read in writeToParcel's order; a mismatch would shift every later field into the wrong
     * property.
     */
    constructor(parcel: Parcel) : this() {
        abnormal_role = parcel.readString()
        abnormal_reason = parcel.readString()
        abnormal_desc = parcel.readString()
        create_time = parcel.readString()
        courier_name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(abnormal_role)
        parcel.writeString(abnormal_reason)
        parcel.writeString(abnormal_desc)
        parcel.writeString(create_time)
        parcel.writeString(courier_name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderAbnormalLog> {
            override fun createFromParcel(parcel: Parcel) = OrderAbnormalLog(parcel)
            override fun newArray(size: Int) = arrayOfNulls<OrderAbnormalLog>(size)
        }
    }
}
