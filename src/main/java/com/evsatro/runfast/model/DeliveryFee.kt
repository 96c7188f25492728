/*
 * Carries one order's delivery fee data, its timestamps and three lists of delivery options.
 */
package com.evsatro.runfast.model

data class DeliveryFee(
    val order_from: String,
    val order_mark: String,
    val tp_order_id: String,
    val send_times: Long,
    val pre_times: Long,
    val order_time: Long,
    val is_mt_focus_order: Int,
    val platform: ArrayList<Delivery>,
    val oneself: ArrayList<Delivery>,
    val team: ArrayList<Delivery>,
    val special_delivery_desc: String?,
    val special_delivery_save_time: String?
) {
    /**
     * Declared outside the constructor, so data class equality, hashing, copy and toString ignore
     * it.
     */
    var orderId: String? = null
}
