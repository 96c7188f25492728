package com.evsatro.runfast.ui.orderList

import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.RetrofitWrap
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Turns the printer answer of getSupportPrinter into the print request for the order.
 */
internal class PrintOrderRequest(private val order: Order) :
    Function<JSONObject, ObservableSource<List<EmptyData>>> {
    override fun apply(printer: JSONObject): ObservableSource<List<EmptyData>> =
        RetrofitWrap.api.printOrder(order.order_id, printer.getString("support_type"))
}
