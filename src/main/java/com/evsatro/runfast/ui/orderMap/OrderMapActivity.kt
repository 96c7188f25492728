/*
 * Loads the order once and adds the merchant and customer markers. It then either fits the camera
 * at once or first fetches the courier position; that request fits the camera in onFinish, so the
 * view is framed whether the call succeeds or fails. Every placed marker's position is also stored
 * in points, which showAll turns into the bounds. The MapView's own lifecycle calls are forwarded
 * from the matching activity callbacks, as that view requires.
 */
package com.evsatro.runfast.ui.orderMap

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.OrderMapActivityBinding
import com.evsatro.runfast.map.marker.MarkerOptionsGenerator
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.utils.dp2px
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows where an order is (extra "orderId"): the merchant (get_tag), the customer (customer_tag)
 * and, when the order has a courier, the courier's last position, as markers that the camera
 * frames together.
 */
class OrderMapActivity : BaseActivityNoP<OrderMapActivityBinding>() {
    private var orderId = ""
    /**
     * Holds the positions of the markers actually placed; failed parses never enter it, so the
     * camera frames only what is drawn.
     */
    private val points = ArrayList<LatLng>()

    override fun getViewBinding(): OrderMapActivityBinding = OrderMapActivityBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forwarded so the MapView restores its saved state; the map itself is touched only later,
        // from the request callbacks.
        binding.mapView.onCreate(savedInstanceState)
    }

    override fun initView() {
        binding.rlHead.tvTitle.text = "订单位置"
    }

    override fun initVariables() {
        orderId = intent.getStringExtra("orderId") ?: ""
    }

    override fun fetchData() {
        RetrofitWrap.api.getOrder(orderId = orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<Order>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(res: Order) {
                    addMarker(res.get_tag, R.drawable.marker_start, "商家")
                    addMarker(res.customer_tag, R.drawable.marker_end, "顾客")
                    // isNullOrEmpty covers both a missing courier object and an empty courier_id,
                    // so an unassigned order skips the courier request.
                    if (res.courier?.courier_id.isNullOrEmpty()) {
                        showAll()
                    } else {
                        // showAll is left to that request's onFinish, so the courier marker, when
                        // it parses, is inside the bounds.
                        getCourierTag()
                    }
                }
            })
            .let { composite.add(it) }
    }

    private fun getCourierTag() {
        RetrofitWrap.api.getCourierTag(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONObject>() {
                override fun onFinish() {
                    super.onFinish()
                    showAll()
                }

                override fun onSuccess(res: JSONObject) {
                    addMarker(res.getString("courier_tag"), R.drawable.marker_courier, "骑手")
                }
            })
            .let { composite.add(it) }
    }

    /**
     * tag is "longitude,latitude"; an empty or malformed tag adds no marker.
     */
    private fun addMarker(tag: String?, icon: Int, title: String) {
        val latLng = try {
            // The !! makes a null tag throw into the catch, so null, a tag without a comma and
            // non-numeric parts all return early. Example: "116.40,39.90" gives latitude 39.90 and
            // longitude 116.40, since LatLng takes latitude first.
            val parts = tag!!.split(",")
            LatLng(parts[1].toDouble(), parts[0].toDouble())
        } catch (e: Exception) {
            return
        }
        points.add(latLng)
        binding.mapView.map.addMarker(MarkerOptionsGenerator.generate(this, title, icon).position(latLng))
    }

    private fun showAll() {
        // With no parsed position there is nothing to frame, so the camera keeps its default view.
        if (points.isEmpty()) return
        val bounds = LatLngBounds.builder()
        points.forEach { bounds.include(it) }
        // Posted so that the map has its size when the camera is fitted.
        binding.mapView.post {
            // The padding argument, from 60.dp2px(), keeps the markers clear of the map's edges.
            binding.mapView.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 60.dp2px()))
        }
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        binding.mapView.onDestroy()
        super.onDestroy()
    }
}
