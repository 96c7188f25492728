/*
 * Shows one delivery order: the order id comes from the launching intent, getOrder loads the
 * order, and loadOrder fills a draggable bottom sheet whose action buttons depend on status, pick
 * type and the self-delivery flag. After each load, a fine-location permission request leads to
 * loadMap, which draws the pickup and customer points and a riding route on an AMap map, then
 * getCourierTag starts a lifecycle-bound loader that feeds courier positions into
 * addCourierMarker. Each action posts a Retrofit call with a progress dialog and adds its
 * disposable to composite; most call getOrder on success, so the whole screen is rebuilt from
 * fresh data. The shared state is order, orderId, aMap and bottomSheetBehavior.
 */
package com.evsatro.runfast.ui.orderDetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.OrderContentItemBinding
import com.evsatro.runfast.databinding.OrderDetailActivityBinding
import com.evsatro.runfast.databinding.PhotoItemBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.image.GlideImageEngine
import com.evsatro.runfast.image.ImageLoader
import com.evsatro.runfast.map.AMapUtil
import com.evsatro.runfast.map.marker.MarkerOptionsGenerator
import com.evsatro.runfast.map.routeOverlay.OrderDetailRouteOverlay
import com.evsatro.runfast.model.DeliveryFee
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.model.OrderContentArr
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.pop.PermissionNotifyPop
import com.evsatro.runfast.pop.PermissionNotifyType
import com.evsatro.runfast.ui.calcRule.CalcRuleActivity
import com.evsatro.runfast.ui.dialog.AddMoneyDialog
import com.evsatro.runfast.ui.dialog.OrderLogDialog
import com.evsatro.runfast.ui.dialog.PayFeeDialog
import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.DisplayUtils
import com.evsatro.runfast.utils.TimeUtils
import com.evsatro.runfast.utils.dp2px
import com.evsatro.runfast.utils.getDp
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import permissions.dispatcher.ktx.LocationPermission
import permissions.dispatcher.ktx.PermissionsRequester
import permissions.dispatcher.ktx.constructLocationPermissionRequest

/**
 * The screen keeps no copy of the order's state beyond the order field, so any change made by an
 * action is only shown after getOrder replaces that field and loadOrder runs again.
 */
class OrderDetailActivity : BaseActivityNoP<OrderDetailActivityBinding>() {

    /**
     * The AMap MapView must receive the saved state here and the resume, pause, save and destroy
     * calls further down, or it does not render or release correctly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.mapView.onCreate(savedInstanceState)
    }

    /**
     * The lazy delegate means the permission notice pop and the requester are created on the first
     * launch only; later loads reuse the same requester. loadMap runs only when fine location is
     * granted, and denial or never-ask-again leave the map without markers or route.
     */
    private val showLocation: PermissionsRequester by lazy {
        PermissionNotifyPop.show(this, PermissionNotifyType.LOCATION)
        constructLocationPermissionRequest(
            LocationPermission.FINE,
            onPermissionDenied = {},
            onNeverAskAgain = {},
            requiresPermission = { loadMap() }
        )
    }

    /**
     * This view model is used only by selfPickSendDelivery, to fetch delivery data before the send
     * dialog opens.
     */
    private val mainActivityViewModel: MainActivityViewModel by viewModels()
    override fun getViewBinding(): OrderDetailActivityBinding {
        return OrderDetailActivityBinding.inflate(layoutInflater)
    }

    private lateinit var aMap: AMap
    private lateinit var mRouteSearch: RouteSearch
    /**
     * Starts from the intent extra; againSendDelivery overwrites it with the new order id, after
     * which getOrder, print, showOrderLog and the courier loader all work on that new order.
     */
    private var orderId: String = ""
    /**
     * Holds the last order returned by getOrder and stays null until the first successful load;
     * almost every action and drawing method returns early while it is null.
     */
    private var order: Order? = null
    /**
     * True between onResume and onPause and false otherwise.
     */
    private var canGetTag = false
    /**
     * Set once in initView; the safe calls let the map click listener and loadOrder run even if
     * the sheet has not been created yet.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>? = null

    /**
     * Replaced on each successful ride search in loadMap, so it always refers to the overlay for
     * the latest route drawn.
     */
    var orderDetailRouteOverlay: OrderDetailRouteOverlay? = null
    /**
     * Only one courier marker is kept: addCourierMarker removes this one before adding the next,
     * so the courier does not leave a trail of markers.
     */
    private var courierMarker: Marker? = null
    /**
     * Kept so that getCourierTag can stop and unregister the previous loader before it creates the
     * next one.
     */
    private var courierTagLoader: OrderDetailHandleObserver? = null

    /**
     * Moves the map's screen center to half the gap between the title bar and the top of the
     * sheet, scaled by offset. Example: bar top at y 80 and sheet top at y 1200 give a gap of
     * 1120, so offset 1 puts the center at y 560 and offset 0.4 at y 224, with x at half the map
     * width.
     */
    private fun setMapCenter(offset: Float = 1f) {
        val headPoint = intArrayOf(0, 0)
        // The two nested post calls wait until both views have been laid out, because
        // getLocationInWindow reports zeros before layout and the center would then be placed at
        // the top.
        binding.rlHead.root.post {
            binding.clContent.post {
                binding.rlHead.root.getLocationInWindow(headPoint)
                val clContentPoint = intArrayOf(0, 0)
                binding.clContent.getLocationInWindow(clContentPoint)
                // Both positions are window coordinates, so the difference is the visible map
                // height between the bar and the sheet, whatever the status bar height is.
                val centerOffSet = clContentPoint[1] - headPoint[1]
                aMap.setPointToCenter(
                    binding.mapView.width / 2,
                    ((centerOffSet * offset) / 2).toInt()
                )
            }
        }
    }

    /**
     * Sets up the title, the customer contact action and the bottom sheet, which opens half
     * expanded so the map and the order panel are visible together.
     */
    override fun initView() {
        binding.rlHead.tvTitle.text = "订单详情"
        binding.tvContact.setOnClickListener {
            contactCustomer()
        }
        bottomSheetBehavior = BottomSheetBehavior.from(binding.rlContent).apply {
            addBottomSheetCallback(bottomSheetCallback)
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        // The content reaches at least the full screen height, so a fully expanded sheet covers
        // the map with no gap below the content.
        val point = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(point)
        binding.clContent.minHeight = point.y

        val clContentPoint = intArrayOf(0, 0)
        // The map logo is kept above the sheet: its bottom margin is the screen height minus the
        // sheet top, plus 30.dp2px(). Example: screen 2400 and sheet top 1200 give 1200 plus that
        // extra margin. The posted step reads aMap, which initMap sets.
        binding.clContent.post {
            binding.clContent.getLocationInWindow(clContentPoint)
            aMap.uiSettings.setLogoBottomMargin(DisplayUtils.screenHeight - clContentPoint[1] + 30.dp2px())
        }
    }


    /**
     * Reacts to sheet movement by switching backgrounds, hiding the bottom buttons and recentering
     * the map, so the markers stay in the part of the map the sheet leaves visible.
     */
    private val bottomSheetCallback = object :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // The action bar at the bottom is hidden only when the sheet is collapsed and shown in
            // every other state, including dragging and settling.
            binding.llBottom.visibility =
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) View.GONE else View.VISIBLE
            when (newState) {
                // When fully expanded the sheet uses square corners; in every other state it uses
                // the rounded-top background that sits over the map.
                BottomSheetBehavior.STATE_EXPANDED -> {
                    binding.clContent.setBackgroundResource(R.drawable.white)
                }
                else -> {
                    binding.clContent.setBackgroundResource(R.drawable.bg_corner_12dp_top_white)
                }
            }

            // Only the collapsed and half-expanded states recenter: collapsed uses the full gap
            // (1f) and half-expanded 0.4f of it, while expanded, dragging and settling leave the
            // map center as it was.
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    setMapCenter(
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            1f
                        } else {
                            0.4f
                        }
                    )
                }
            }
        }

        // Recomputes the logo margin on every slide step with the same formula as initView, so the
        // logo follows the sheet edge while it moves rather than jumping at the end.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val clContentPoint = intArrayOf(0, 0)
            binding.rlHead.root.post {
                binding.clContent.post {
                    binding.clContent.getLocationInWindow(clContentPoint)
                    aMap.uiSettings.setLogoBottomMargin(DisplayUtils.screenHeight - clContentPoint[1] + 30.dp2px())
                }
            }
        }
    }

    /**
     * Runs initMap before the order id is read; a missing extra turns into the text "null" through
     * toString, and that text is then sent to the API as the id.
     */
    override fun initVariables() {
        initMap()
        orderId = intent?.getStringExtra("orderId").toString()
    }


    override fun fetchData() {
        getOrder()
    }

    private fun initMap() {
        // The map object comes from the MapView, which needs its onCreate call in onCreate to have
        // happened before it is used.
        aMap = binding.mapView.map
        aMap.uiSettings.isZoomControlsEnabled = false
        // Tapping anywhere on the map collapses the sheet, which through the sheet callback hides
        // the bottom buttons and recenters the map with offset 1.
        aMap.setOnMapClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    @SuppressLint("CheckResult")
    fun getOrder() {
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

                override fun onSuccess(t: Order) {
                    order = t
                    loadOrder()
                }
            })
            .let { composite.add(it) }
    }

    @SuppressLint("CheckResult")
    private fun loadOrder() {
        // The local val shadows the field, so every closure created below keeps this order object
        // even after a reload replaces the field.
        val order = this.order ?: return
        // Reset on each load because statuses 6 and 7 lock the sheet; without this a locked state
        // would remain after any later reload.
        bottomSheetBehavior?.isDraggable = true
        // Sets the status title and description from order.status; for status 1 the text depends
        // on whether team_id is "0". Any status not listed leaves the previous texts as they were.
        when (order.status) {
            "1" -> {
                if (order.team_id == "0") {
                    binding.tvStatus.text = "新订单"
                    binding.tvStatusDesc.text = "已接到新订单，请尽快发往配送"
                } else {
                    binding.tvStatus.text = "待接单"
                    binding.tvStatusDesc.text = "订单成功发往配送平台，等待骑手接单"
                }
            }
            "2", "3" -> {
                binding.tvStatus.text = "待接单"
                binding.tvStatusDesc.text = "订单成功发往配送平台，等待骑手接单"
            }
            "4" -> {
                // Status 4 has two titles, chosen by whether arrive_times is "0".
                binding.tvStatus.text = if (order.arrive_times == "0") "已接单" else "已到店"
                binding.tvStatusDesc.text = "订单已经进入配送，点击查看配送进程"
            }
            "5", "10" -> {
                binding.tvStatus.text = "配送中"
                binding.tvStatusDesc.text = "订单已经进入配送，点击查看配送进程"
            }
            "6" -> {
                binding.tvStatus.text = "已完成"
                binding.tvStatusDesc.text = "订单已完成"
                // Finished and cancelled orders lock the sheet fully expanded, which matches
                // loadMap hiding the map for these two statuses.
                bottomSheetBehavior?.isDraggable = false
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            "7" -> {
                binding.tvStatus.text = "已取消"
                binding.tvStatusDesc.text = "订单已取消，点击查看取消原因"
                bottomSheetBehavior?.isDraggable = false
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // The status row opens the order log for every status.
        binding.viewStatus.setOnClickListener {
            showOrderLog()
        }

        when {
            // Self-delivered orders take this branch for every status except 6 and 7, before the
            // status table below is consulted. Here only texts and listeners are set, so button
            // visibility stays as the layout or an earlier load left it.
            order.is_self_delivery == "1" && (order.status != "7" && order.status != "6") -> {
                binding.btnLeft.text = "取消配送"
                binding.btnMiddle.text = "完成配送"

                binding.btnLeft.setOnClickListener {
                    cancelDelivery()
                }
                binding.btnMiddle.setOnClickListener {
                    merchantDeliveryFinish()
                }

                binding.btnMain.text = "联系骑手"
                binding.btnMain.setOnClickListener {
                    contactCourier()
                }
                TimeUtils.disMtOrderTime(
                    binding.tvTimeTitle,
                    binding.tvTimeSubTime,
                    order
                )
            }
            else -> {
                // For orders that are not self-delivered, each status sets visibility, text and
                // listener for the three buttons; statuses outside this table hide all three.
                when (order.status) {
                    "1" -> {
                        // team_id "0" is handled as an order not yet sent to delivery, so the
                        // choices are sending or ignoring delivery; a non-zero team_id gets tip,
                        // cancel and add-delivery actions instead.
                        if (order.team_id == "0") {
                            binding.btnLeft.visibility = View.GONE
                            binding.btnMiddle.visibility = View.VISIBLE
                            binding.btnMain.visibility = View.VISIBLE
                            // Pick type "2" routes the main button through selfPickSendDelivery
                            // instead of the fee lookup in sendDelivery.
                            if (order.order_pick_type == "2") {
                                binding.btnMain.text = "发往配送"
                                binding.btnMiddle.text = "忽略配送"
                                binding.btnMain.setOnClickListener {
                                    selfPickSendDelivery()
                                }
                                binding.btnMiddle.setOnClickListener {
                                    ignoreDelivery()
                                }
                            } else {
                                binding.btnMiddle.text = "忽略配送"
                                binding.btnMiddle.setOnClickListener {
                                    ignoreDelivery()
                                }
                                // is_send_fail "8" changes only the label and the method name:
                                // reSendDelivery and sendDelivery both end in the same
                                // sendDelivery call with the same arguments.
                                if (order.is_send_fail == "8") {
                                    binding.btnMain.text = "重新发单"
                                    binding.btnMain.setOnClickListener {
                                        reSendDelivery()
                                    }
                                } else {
                                    binding.btnMain.text = "发往配送"
                                    binding.btnMain.setOnClickListener {
                                        sendDelivery()
                                    }
                                }
                            }
                        } else {
                            binding.btnMain.visibility = View.VISIBLE
                            binding.btnMain.text = "追加小费"
                            binding.btnMain.setOnClickListener {
                                addTip()
                            }
                            // Pick type "2" drops the left button and moves cancel to the middle;
                            // other pick types show both cancel and add-delivery.
                            if (order.order_pick_type == "2") {
                                binding.btnLeft.visibility = View.GONE
                                binding.btnMiddle.visibility = View.VISIBLE
                                binding.btnMiddle.text = "取消配送"
                                binding.btnMiddle.setOnClickListener {
                                    cancelDelivery()
                                }
                            } else {
                                binding.btnLeft.visibility = View.VISIBLE
                                binding.btnLeft.text = "取消配送"
                                binding.btnLeft.setOnClickListener {
                                    cancelDelivery()
                                }
                                binding.btnMiddle.visibility = View.VISIBLE
                                binding.btnMiddle.text = "追加配送"
                                binding.btnMiddle.setOnClickListener {
                                    addDelivery()
                                }
                            }
                        }
                    }
                    "2", "3" -> {
                        binding.btnMain.visibility = View.VISIBLE
                        binding.btnMain.text = "追加小费"
                        binding.btnMain.setOnClickListener {
                            addTip()
                        }
                        if (order.order_pick_type == "2") {
                            binding.btnLeft.visibility = View.GONE
                            binding.btnMiddle.visibility = View.VISIBLE
                            binding.btnMiddle.text = "取消配送"
                            binding.btnMiddle.setOnClickListener {
                                cancelDelivery()
                            }
                        } else {
                            binding.btnLeft.visibility = View.VISIBLE
                            binding.btnLeft.text = "取消配送"
                            binding.btnLeft.setOnClickListener {
                                cancelDelivery()
                            }
                            binding.btnMiddle.visibility = View.VISIBLE
                            binding.btnMiddle.text = "追加配送"
                            binding.btnMiddle.setOnClickListener {
                                addDelivery()
                            }
                        }
                    }
                    "4" -> {
                        // Status 4 offers contacting the courier and cancelling delivery only.
                        binding.btnLeft.visibility = View.GONE
                        binding.btnMiddle.visibility = View.VISIBLE
                        binding.btnMain.visibility = View.VISIBLE
                        binding.btnMain.text = "联系骑手"
                        binding.btnMiddle.text = "取消配送"
                        binding.btnMain.setOnClickListener {
                            contactCourier()
                        }
                        binding.btnMiddle.setOnClickListener {
                            cancelDelivery()
                        }
                    }
                    "5", "10" -> {
                        binding.btnMain.visibility = View.VISIBLE
                        binding.btnMain.text = "联系骑手"
                        binding.btnMain.setOnClickListener {
                            contactCourier()
                        }
                        // Pick type "3" lets the merchant finish the delivery; every other pick
                        // type offers cancelling it instead.
                        if (order.order_pick_type == "3") {
                            binding.btnLeft.visibility = View.GONE
                            binding.btnMiddle.visibility = View.VISIBLE
                            binding.btnMiddle.text = "完成配送"
                            binding.btnMiddle.setOnClickListener {
                                merchantDeliveryFinish()
                            }
                        } else {
                            binding.btnLeft.visibility = View.GONE
                            binding.btnMiddle.visibility = View.VISIBLE
                            binding.btnMiddle.text = "取消配送"
                            binding.btnMiddle.setOnClickListener {
                                cancelDelivery()
                            }
                        }
                    }
                    "6" -> {
                        binding.btnLeft.visibility = View.GONE
                        binding.btnMiddle.visibility = View.GONE
                        // A finished order shows the repeat-delivery button only when
                        // is_again_delivery is "0".
                        binding.btnMain.visibility =
                            if (order.is_again_delivery == "0") View.VISIBLE else View.GONE
                        if (order.is_again_delivery == "0") {
                            binding.btnMain.text = "再次配送"
                            binding.btnMain.setOnClickListener {
                                againSendDelivery()
                            }
                        }
                    }
                    "7" -> {
                        binding.btnLeft.visibility = View.GONE
                        binding.btnMiddle.visibility = View.GONE
                        // A cancelled order follows the same is_again_delivery rule for the main
                        // button as a finished one.
                        binding.btnMain.visibility =
                            if (order.is_again_delivery == "0") View.VISIBLE else View.GONE
                        // For self-delivered cancelled orders the main button is always laid out,
                        // and alpha 0 hides it while keeping its space when repeat delivery is not
                        // offered.
                        if (order.is_self_delivery == "1") {
                            binding.btnMiddle.visibility = View.VISIBLE
                            binding.btnMiddle.text = "忽略配送"
                            binding.btnMiddle.setOnClickListener {
                                ignoreDelivery()
                            }
                            binding.btnMain.visibility = View.VISIBLE
                            binding.btnMain.alpha = if (order.is_again_delivery == "0") 1f else 0f
                        }
                        if (order.is_again_delivery == "0") {
                            binding.btnMain.text = "再次配送"
                            binding.btnMain.setOnClickListener {
                                againSendDelivery()
                            }
                        }
                    }
                    else -> {
                        binding.btnLeft.visibility = View.GONE
                        binding.btnMiddle.visibility = View.GONE
                        binding.btnMain.visibility = View.GONE
                    }
                }
            }
        }
        // The location warning shows the courier's tag_remind only when tag_state exists and is
        // not "0"; the courier loader can later change this same view as new tag states arrive.
        if (order.courier?.tag_state != null && order.courier?.tag_state != "0") {
            binding.tvLocationException.text = order.courier?.tag_remind
            binding.tvLocationException.visibility = View.VISIBLE
        } else {
            binding.tvLocationException.visibility = View.GONE
        }
        // Print is offered for statuses "1" through "7" and hidden for any other status value.
        binding.btnPrint.visibility =
            if (listOf("1", "2", "3", "4", "5", "6", "7").contains(order.status)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.btnPrint.setOnClickListener {
            print()
        }
        ImageLoader.loadImageFromHttp(
            this,
            order.order_from_logo,
            R.drawable.ic_loading,
            binding.ivOrderFrom
        )
        binding.tvOrderMark.text = order.order_mark
        // merchant_business_type "2" switches the pickup and customer labels and the pickup icon
        // color; any other value uses the default pair.
        binding.tvGetIcon.text = if (order.merchant_business_type == "2") {
            "取"
        } else {
            "发"
        }

        binding.tvGetIcon.setBackgroundResource(
            if (order.merchant_business_type == "2") {
                R.drawable.bg_corner_12dp_ff8d00
            } else {
                R.drawable.bg_corner_12dp_4e4e4e
            }
        )
        binding.tvGetAddress.text = order.get_address
        binding.tvGetName.text = order.get_name
        binding.tvCustomerIcon.text = if (order.merchant_business_type == "2") {
            "送"
        } else {
            "收"
        }
        binding.tvCustomerAddress.text = order.customer_address
        binding.tvCustomerNameTel.text = "${order.customer_name} ${order.customer_tel}"
        // pay_status "0" is shown as paid; every other value, including null, gets the
        // cash-on-delivery text.
        binding.tvPayStatus.text =
            if (order.pay_status == "0") "已支付" else "需线下代收"
        binding.tvOrderPrice.text = "¥${order.order_price}"
        // Empty or "0" distance is shown as unknown. A value longer than six characters breaks
        // before the unit: "12.3456" becomes "12.3456\nkm", while "3.5" becomes "3.5km".
        if (order.distance.isNullOrEmpty() || order.distance == "0") {
            binding.tvDistance.text = "未知"
        } else {
            if ((order.distance?.length ?: 0) > 6) {
                binding.tvDistance.text = "${order.distance}\nkm"
            } else {
                binding.tvDistance.text = "${order.distance}km"
            }
        }

        // An itemized content list takes priority; only when it is empty or null is the plain
        // order_content text shown, and that is hidden too when empty.
        if (!order.order_content_arr.isNullOrEmpty()) {
            val adapter =
                OrderContentAdapter(
                    order.order_content_arr ?: mutableListOf()
                )
            binding.rvOrderContent.adapter = adapter
            binding.rvOrderContent.visibility = View.VISIBLE
            binding.tvOrderContent.visibility = View.GONE

        } else {
            binding.rvOrderContent.visibility = View.GONE
            binding.tvOrderContent.visibility =
                if (order.order_content.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.tvOrderContent.text = order.order_content
        }

        // The photo group shows only when there is at least one photo, and the adapter is created
        // only in that case.
        binding.groupPhoto.visibility =
            if (order.photos.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (!order.photos.isNullOrEmpty()) {
            val adapter =
                PhotoAdapter(this, order.photos ?: mutableListOf())
            binding.rvPhoto.adapter = adapter
            // The count is laid out vertically, one line each: three photos give a prefix line,
            // "3", and a suffix line.
            binding.tvPhotoCount.text = "共\n${order.photos?.size}\n张"
        }
        binding.groupOrderNote.visibility =
            if (order.order_note.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvOrderNote.text = order.order_note
        binding.tvOrderSendTime.text = order.send_time_desc
        // A weight that is empty or "0" hides both the label and the value.
        if (order.weight.isNullOrEmpty() || order.weight == "0") {
            binding.tvOrderWeightValue.visibility = View.GONE
            binding.tvOrderWeight.visibility = View.GONE
        } else {
            binding.tvOrderWeightValue.visibility = View.VISIBLE
            binding.tvOrderWeightValue.text = "${order.weight}kg"
            binding.tvOrderWeight.visibility = View.VISIBLE
        }

        when {
            !order.order_no.isNullOrEmpty() -> {
                binding.groupOrderNo.visibility =
                    if (order.order_no.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvOrderNo.text = order.order_no
            }
            !order.trade_no.isNullOrEmpty() -> {
                binding.groupOrderNo.visibility =
                    if (order.trade_no.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvOrderNo.text = order.trade_no
            }
        }
        // Copies whatever tvOrderNo currently shows, which is the order_no or trade_no chosen
        // above.
        binding.tvCopyOrderNo.setOnClickListener {
            CommonUtils.copy(binding.tvOrderNo.text.toString())
        }
        binding.tvOrderCreateTime.text = order.order_time
        // The proof link is only shown, and underlined, when picture_proof has entries; the click
        // handler below then opens them.
        if (!order.picture_proof.isNullOrEmpty()) {
            binding.tvPictureProof.visibility = View.VISIBLE
            binding.tvPictureProofValue.visibility = View.VISIBLE
            binding.tvPictureProofValue.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        } else {
            binding.tvPictureProof.visibility = View.GONE
            binding.tvPictureProofValue.visibility = View.GONE
        }
        binding.tvPictureProofValue.setOnClickListener {
            // Opens the proof images in a portrait image browser starting at the first one.
            order.picture_proof?.let { pictureProof ->
                MNImageBrowser.with(this)
                    .setImageEngine(GlideImageEngine())
                    .setImageList(pictureProof)
                    .setCurrentPosition(0)
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .show(binding.tvPictureProofValue)
            }
        }

        // 配送信息
        val isShowCourier = !order.courier?.courier_id.isNullOrEmpty()
                && !order.courier?.courier_name.isNullOrEmpty()
        // The delivery section is shown only outside statuses 1 to 3, and only when there is a
        // delivery name or a courier with both id and name.
        if ((!order.delivery_name.isNullOrEmpty() || isShowCourier) && !listOf(
                "1",
                "2",
                "3"
            ).contains(order.status)
        ) {
            binding.viewDeliveryInfoDivider.visibility = View.VISIBLE
            binding.tvDeliveryInfoTitle.visibility = View.VISIBLE
            val isShowDeliveryInfo = !order.delivery_name.isNullOrEmpty()
            binding.groupDeliveryInfo.visibility =
                if (isShowDeliveryInfo) View.VISIBLE else View.GONE
            if (isShowDeliveryInfo) {
                // The instant reduction tag appears only when third_discount_money parses to more
                // than zero; null or non-numeric text counts as 0.0 and hides it.
                binding.tvInstantReductionTags.visibility = if ((order.third_discount_money?.toDoubleOrNull() ?: 0.0) > 0.0) View.VISIBLE else View.GONE
                binding.tvDeliveryName.text = order.delivery_name
                binding.tvPayFee.text = "¥${order.merchant_pay_fee}"
                // The fee detail link needs both a non-zero team_id and the merchant-wide flag
                // is_show_merchant_pay_fee_detail equal to "1".
                binding.tvPayFeeDetail.visibility =
                    if (order.team_id != "0" && GlobalVariables.merchant?.is_show_merchant_pay_fee_detail == "1") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                binding.tvPayFeeDetail.setOnClickListener {
                    showPayFeeDetail()
                }

                // The delivery number title and value are shown together, only when delivery_no is
                // not empty.
                binding.tvTradeNoTitle.visibility =
                    if (order.delivery_no.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvTradeNo.visibility =
                    if (order.delivery_no.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.tvTradeNo.text = order.delivery_no
            }
            binding.groupCourierInfo.visibility = if (isShowCourier) View.VISIBLE else View.GONE
            if (isShowCourier) {
                binding.tvCourierName.text = order.courier?.courier_name
                binding.tvCourierTel.text = order.courier?.courier_tel
                binding.tvCourierTel.setOnClickListener {
                    CommonUtils.call(this, order.courier?.courier_tel)
                }
                // The button label follows is_block; postBlockCourier later flips both the label
                // and the flag after a successful call.
                binding.btnBlock.text = if (order.is_block == "1") "移出黑名单" else "加入黑名单"
                binding.btnBlock.setOnClickListener {
                    blockCourier()
                }
            }
        } else {
            binding.viewDeliveryInfoDivider.visibility = View.GONE
            binding.tvDeliveryInfoTitle.visibility = View.GONE
            binding.groupDeliveryInfo.visibility = View.GONE
            binding.groupCourierInfo.visibility = View.GONE
        }
        // Launched after every load, so each reload redraws the map and restarts the courier
        // loader once permission is granted.
        showLocation.launch()
    }

    @SuppressLint("CheckResult")
    fun loadMap() {
        val order = this.order ?: return
        setMapCenter()
        // clear removes every marker and overlay, so the route, the end marker and the courier
        // marker from a previous load do not stay behind.
        aMap.clear()
        if (!listOf("6", "7").contains(order.status)) {
            binding.mapView.visibility = View.VISIBLE
            binding.clContent.setBackgroundResource(R.drawable.bg_corner_12dp_top_white)
            // get_tag is read as "longitude,latitude" and LatLonPoint takes latitude first:
            // "120.1,30.2" becomes LatLonPoint(30.2, 120.1). Text that cannot be parsed falls back
            // to (0, 0).
            val getPoint = try {
                LatLonPoint(
                    order.get_tag.split(",")[1].toDouble(),
                    order.get_tag.split(",")[0].toDouble()
                )
            } catch (e: Exception) {
                LatLonPoint(0.0, 0.0)
            }
            // customer_tag uses the same "longitude,latitude" order as get_tag.
            val endLatLng = order.customer_tag

            MarkerOptionsGenerator.generate(this, "", R.drawable.marker_start)
                .position(AMapUtil.convertToLatLng(getPoint))
                .let {
                    aMap.addMarker(it)
                }

            // Without a customer point there is no route; the camera moves to the pickup point at
            // zoom 16 with no tilt and no bearing.
            if (endLatLng.isNullOrEmpty()) {
                aMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            AMapUtil.convertToLatLng(getPoint),
                            16f,
                            0f,
                            0f
                        )
                    )
                )
            } else {
                // A new RouteSearch is made for each load, and only its riding callback is
                // handled.
                mRouteSearch = RouteSearch(this)
                mRouteSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
                    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {

                    }

                    override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {

                    }

                    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {

                    }

                    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
                        // Any result code other than success shows a toast with that code; a
                        // success with no paths shows a no-data toast.
                        if (p1 == AMapException.CODE_AMAP_SUCCESS) {
                            if (p0 != null) {
                                val paths = p0.paths
                                if (paths != null) {
                                    if (paths.isNotEmpty()) {
                                        // Only the first riding path is drawn.
                                        val bikePath: RidePath = paths[0]
                                        orderDetailRouteOverlay = OrderDetailRouteOverlay(
                                            this@OrderDetailActivity,
                                            aMap,
                                            bikePath,
                                            p0.startPos,
                                            p0.targetPos
                                        )
                                        // The overlay is removed and then added again, then the
                                        // camera is fitted around the route with 150 and a value
                                        // derived from 60 percent of the map height.
                                        orderDetailRouteOverlay?.apply {
                                            removeFromMap()
                                            addToMap()
                                            zoomToSpan(
                                                150,
                                                (binding.mapView.height * 0.6).toInt()
                                                    .getDp() - 100
                                            )
                                        }
                                        // After 500 ms the map is recentered with offset 0.3 so
                                        // the fitted route sits higher on screen; any exception
                                        // from this deferred step is ignored.
                                        binding.mapView.postDelayed({
                                            try {
                                                setMapCenter(0.3f)
                                            } catch (e: Exception) {
                                            }
                                        }, 500)
                                    } else {
                                        toast("没有搜索到相关数据")
                                    }
                                }
                            }
                        } else {
                            toast("路径规划失败," + p1)
                        }

                    }
                })
                // The customer point is parsed in the same "longitude,latitude" order as the
                // pickup point.
                val endPoint = LatLonPoint(
                    endLatLng.split(",")[1].toDouble(),
                    endLatLng.split(",")[0].toDouble()
                )
                val ridePlan: RouteSearch.FromAndTo = RouteSearch.FromAndTo(
                    getPoint,
                    endPoint
                )
                val rideQuery: RouteSearch.RideRouteQuery =
                    RouteSearch.RideRouteQuery(ridePlan)
                // The search is asynchronous; the markers below are added before the route
                // arrives.
                mRouteSearch.calculateRideRouteAsyn(rideQuery)

                // While no courier is assigned (statuses 1 to 3), the customer marker carries the
                // riding distance from the pickup point. Later statuses get a plain end marker,
                // because the courier marker shows the distance instead.
                if (listOf("1", "2", "3").contains(order.status)) {
                    calculateDistance(
                        AMapUtil.convertToLatLng(endPoint),
                        AMapUtil.convertToLatLng(getPoint),
                        AMapUtil.convertToLatLng(endPoint),
                        "距离收货地点",
                        R.drawable.marker_end
                    ) {
                        aMap.addMarker(it)
                    }
                } else {
                    MarkerOptionsGenerator.generate(this, "", R.drawable.marker_end)
                        .position(AMapUtil.convertToLatLng(endPoint))
                        .let {
                            aMap.addMarker(it)
                        }
                }
            }
        } else {
            binding.mapView.visibility = View.GONE
            binding.clContent.setBackgroundResource(R.drawable.white)
        }
        // Runs on every loadMap. Each call replaces the OrderDetailHandleObserver with one for the
        // orderId current at that moment.
        getCourierTag()
    }

    /**
     * Creates the loader for the current orderId and wires its updates into addCourierMarker and
     * the location warning. A null courier position changes only the warning, and any tag state
     * other than "0", including null, shows the given remind text.
     */
    private fun getCourierTag() {
        // The previous loader stops polling and leaves the lifecycle before the new one is added.
        courierTagLoader?.let {
            it.onStateChanged(this, Lifecycle.Event.ON_PAUSE)
            lifecycle.removeObserver(it)
        }
        val lifecycleTagLoader = OrderDetailHandleObserver(orderId)
        courierTagLoader = lifecycleTagLoader
        lifecycleTagLoader.setCourierLatLngListener { courierLatLng, tagState, remind ->
            if (courierLatLng != null) {
                addCourierMarker(courierLatLng)
            }
            if (tagState != "0") {
                binding.tvLocationException.text = remind
                binding.tvLocationException.visibility = View.VISIBLE
            } else {
                binding.tvLocationException.visibility = View.GONE
            }
        }
        // A newly added lifecycle observer is brought up to the activity's current state, so the
        // loader receives the start and resume events at once if the activity is already resumed.
        lifecycle.addObserver(lifecycleTagLoader)
    }


    /**
     * Places the courier marker for one position update. Status 4 measures the ride to the pickup
     * point, status 5 with a customer point measures the ride to the customer, and every other
     * status, including "10", gets a plain marker.
     */
    private fun addCourierMarker(courierLatLng: LatLng) {
        val order = this.order ?: return
        // Builds a LatLng from get_tag with latitude taken from the second field, as loadMap does,
        // but without a fallback for text that cannot be parsed.
        val getPoint = LatLng(
            order.get_tag.split(",")[1].toDouble(),
            order.get_tag.split(",")[0].toDouble()
        )
        val endPoint = order.customer_tag
        // The old marker is removed at once; the new one is added in the route callback, so for a
        // short time no courier marker is shown.
        courierMarker?.remove()
        when {
            order.status == "4" -> {
                calculateDistance(
                    courierLatLng,
                    courierLatLng,
                    getPoint,
                    "距离发货地点",
                    R.drawable.marker_courier
                ) {
                    courierMarker = aMap.addMarker(it)
                }
            }
            order.status == "5" && !endPoint.isNullOrEmpty() -> {
                val endLatLngPoint = LatLng(
                    endPoint.split(",")[1].toDouble(),
                    endPoint.split(",")[0].toDouble()
                )
                calculateDistance(
                    courierLatLng,
                    courierLatLng,
                    endLatLngPoint,
                    "距离收货地点",
                    R.drawable.marker_courier
                ) {
                    courierMarker = aMap.addMarker(it)
                }
            }
            else -> {
                courierMarker = aMap.addMarker(
                    MarkerOptionsGenerator.generate(this, "", R.drawable.marker_courier)
                        .position(courierLatLng)
                )
            }
        }
    }

    /**
     * Runs a riding route search between from and to and hands back a marker placed at target.
     * desc is passed to MarkerOptionsGenerator.generate and also chooses the snippet prefix. The
     * callback runs once per search whatever the result code is; when there is no path, the marker
     * carries no distance snippet.
     */
    private fun calculateDistance(
        target: LatLng,
        from: LatLng,
        to: LatLng,
        desc: String,
        icon: Int,
        callBack: (MarkerOptions) -> Unit
    ) {
        val routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(result: BusRouteResult?, code: Int) {}

            override fun onDriveRouteSearched(result: DriveRouteResult?, code: Int) {}

            override fun onWalkRouteSearched(result: WalkRouteResult?, code: Int) {}

            override fun onRideRouteSearched(result: RideRouteResult?, code: Int) {
                val paths = result?.paths
                if (!paths.isNullOrEmpty()) {
                    // The path distance is in meters. 1534 m becomes 1.534 km, shown as "1.53".
                    // Only the way to the pickup point says the courier is picking up.
                    val distanceKm = paths[0].distance / 1000.0
                    val text = if (desc == "距离发货地点") "骑手正在取货，当前距离您" else desc
                    callBack(
                        MarkerOptionsGenerator.generate(this@OrderDetailActivity, desc, icon)
                            .position(target)
                            .snippet("$text${String.format("%.2f", distanceKm)}km")
                    )
                } else {
                    callBack(
                        MarkerOptionsGenerator.generate(this@OrderDetailActivity, desc, icon)
                            .position(target)
                    )
                }
            }
        })
        // AMap's search works on LatLonPoint while markers use LatLng, so the points are converted
        // before the query is built.
        val fromAndTo = RouteSearch.FromAndTo(
            AMapUtil.convertToLatLonPoint(from),
            AMapUtil.convertToLatLonPoint(to)
        )
        val rideQuery = RouteSearch.RideRouteQuery(fromAndTo)
        routeSearch.calculateRideRouteAsyn(rideQuery)
    }

    /**
     * Passes an empty courier phone when there is no courier, along with the current orderId, the
     * status and the pick type.
     */
    private fun showOrderLog() {
        val order = this.order ?: return
        OrderLogDialog().show(
            supportFragmentManager,
            orderId,
            order.courier?.courier_tel ?: "",
            order.status,
            pick_type = order.order_pick_type
        )
    }
    /**
     * An empty customer phone only shows a toast; otherwise the call goes through
     * CommonUtils.call.
     */
    private fun contactCustomer() {
        val order = this.order ?: return
        if (order.customer_tel.isEmpty()) {
            toast("没有顾客联系方式")
        } else {
            CommonUtils.call(this@OrderDetailActivity, order.customer_tel)
        }
    }

    /**
     * Orders with is_mt_focus_order "1" are refused with a toast before any dialog opens. The
     * current tip seeds the dialog; text that is not an integer, such as "12.5", throws in toInt
     * and leaves the seed at 0.
     */
    private fun addTip() {
        val order = this.order ?: return
        if (order.is_mt_focus_order == "1") {
            toast("请前往美团聚合商户端操作追加小费")
            return
        }
        var tip = 0
        try {
            tip = order.tip.toInt()
        } catch (e: Exception) {
        }
        // The tip is sent only when the dialog reports confirmation; the dialog's third value is
        // ignored.
        AddMoneyDialog().show(supportFragmentManager, tip) { amount, isOk, _ ->
            if (isOk) addTip(order.order_id, amount.toString())
        }
    }

    /**
     * Sends the new tip amount and reloads the order on success, so the status texts and buttons
     * are rebuilt.
     */
    private fun addTip(orderId: String, tip: String) {
        RetrofitWrap.api.addTip(orderId, tip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(t: List<EmptyData>) {
                    toast("追加小费成功")
                    getOrder()
                }
            })
            .let { composite.add(it) }
    }

    /**
     * Asks for confirmation and then runs finishDelivery with the finished message.
     */
    fun selfPickFinish() {
        val order = this.order ?: return
        SimpleDialog.Builder().apply {
            setTitle("完成配送")
            setMessage("请确认该订单是否配送完成？确认完成后上传配送信息；在顾客点击【确认收货】后，若商家还没有操作，系统在2小时后自动完成订单")
            setNegativeButton("取消") { it?.dismiss() }
            setPositiveButton("确认完成") {
                it?.dismiss()
                finishDelivery(order.order_id, "完成配送成功")
            }
        }.show(this)
    }

    /**
     * Confirmation leads to finishDelivery with the ignored message; cancelling only closes the
     * dialog.
     */
    private fun ignoreDelivery() {
        val order = this.order ?: return
        SimpleDialog.Builder().apply {
            setTitle("忽略配送")
            setMessage("在商家不需要送货的情况下，可对该订单进行忽略配送操作；忽略配送后，上传配送信息，订单默认为已完成，请与顾客确认后再操作！")
            setPositiveButton("确认忽略") {
                it?.dismiss()
                finishDelivery(order.order_id, "忽略配送成功")
            }
            setNegativeButton("取消") { it?.dismiss() }
        }.show(this)
    }

    /**
     * Calls the api's cancelDelivery for the given id. Unlike the other actions it does not
     * reload: on success it shows the message and closes the activity.
     */
    private fun finishDelivery(orderId: String, message: String) {
        RetrofitWrap.api.cancelDelivery(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(t: List<EmptyData>) {
                    toast(message)
                    finish()
                }
            })
            .let { composite.add(it) }
    }

    /**
     * Opens the send flow for the current order with its pre_times.
     */
    private fun sendDelivery() {
        val order = this.order ?: return
        sendDelivery(order.order_id, order.pre_times)
    }

    private fun reSendDelivery() {
        val order = this.order ?: return
        sendDelivery(order.order_id, order.pre_times)

    }

    /**
     * Orders with is_mt_focus_order "1" are refused; otherwise the send flow opens with isAdd
     * true, which reaches the dialog as "isReSend".
     */
    private fun addDelivery() {
        val order = this.order ?: return
        if (order.is_mt_focus_order == "1") {
            toast("美团聚合订单不支持追加配送")
            return
        }
        sendDelivery(order.order_id, order.pre_times, true)
    }

    /**
     * A planned time is sent only if it is not in the past, measured in epoch seconds: with now at
     * 1000, pre_times 1600 is sent as "1600", while 900 or 0 is sent as "0".
     */
    private fun sendDelivery(orderId: String, preTime: Long, isAdd: Boolean = false) {
        val time = try {
            if (preTime >= Date().time / 1000) preTime.toString() else "0"
        } catch (e: Exception) {
            "0"
        }
        // The fee lookup comes first; the send dialog opens only after it succeeds, with the
        // returned team, platform and self-delivery options.
        RetrofitWrap.api.getAllDeliveryFeeNew(orderId, time)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<DeliveryFee>() {

                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(t: DeliveryFee) {
                    val bundle = Bundle()
                    bundle.putString("orderId", orderId)
                    bundle.putString("order_from", t.order_from)
                    bundle.putString("order_mark", t.order_mark)
                    bundle.putLong("order_time", t.order_time)
                    bundle.putLong("pre_times", t.pre_times)
                    // The bundle keys must match what SendOrderDialog reads, and "isReSend" carries
                    // isAdd.
                    bundle.putParcelableArrayList("coopDeliveryList", t.team)
                    bundle.putParcelableArrayList("palatformDeliveryList", t.platform)
                    bundle.putParcelableArrayList("selfDeliveryList", t.oneself)
                    bundle.putString("speciallyDesc", t.special_delivery_desc)
                    bundle.putString("speciallyTime", t.special_delivery_save_time)
                    bundle.putBoolean("isReSend", isAdd)

                    val sendOrderDialog = SendOrderDialog.newInstance(bundle)
                    // Whatever the dialog reports, its callback reloads the order so the screen
                    // shows the outcome.
                    sendOrderDialog.show(supportFragmentManager) { _, _, _ ->
                        getOrder()
                    }
                }
            }).let { composite.add(it) }
    }


    /**
     * Fetches delivery data through the view model, then opens a send dialog that carries only the
     * activity's orderId. Its close callback reloads the order as well.
     */
    private fun selfPickSendDelivery() {
        val order = this.order ?: return
        mainActivityViewModel.getServerDelivery(order.order_id, callback = {
            val sendOrderDialog = SendOrderDialog().apply {
                arguments = Bundle().apply {
                    putString("orderId", orderId)
                }
            }
            sendOrderDialog.show(supportFragmentManager) { _, _, _ ->
                getOrder()
            }
        })
    }


    /**
     * Without a courier phone only a toast is shown; otherwise the phone is dialed.
     */
    private fun contactCourier() {
        val order = this.order ?: return
        val tel = order.courier?.courier_tel
        if (tel.isNullOrEmpty()) {
            toast("没有骑手电话")
        } else {
            CommonUtils.call(this@OrderDetailActivity, order.courier?.courier_tel)
        }
    }

    /**
     * Confirmation leads to overSelfDeliveryOrder for the current order id.
     */
    private fun merchantDeliveryFinish() {
        val order = this.order ?: return
        SimpleDialog.Builder().apply {
            setTitle("完成配送")
            setMessage("请确认该订单是否配送完成？确认完成后上传配送信息；在顾客点击【确认收货】后，若商家还没有操作，系统在2小时后自动完成订单")
            setNegativeButton("取消") { it?.dismiss() }
            setPositiveButton("确认完成") {
                it?.dismiss()
                overSelfDeliveryOrder(order.order_id)
            }
        }.show(this)
    }

    /**
     * Marks a self-delivered order as finished on the server and reloads the order on success.
     */
    private fun overSelfDeliveryOrder(orderId: String) {
        RetrofitWrap.api.overSelfDeliveryOrder(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {

                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(t: List<EmptyData>) {
                    toast("完成配送成功")
                    getOrder()
                }
            })
            .let { composite.add(it) }
    }

    /**
     * Asks for confirmation and then tries a normal, non-forced cancel.
     */
    fun cancelDelivery() {
        SimpleDialog.Builder().apply {
            setTitle("取消配送")
            setMessage("取消配送后，不上传订单状态，可在【取消单】选择再次配送，重新选择配送渠道继续配送该订单，订单配送完成后，上传配送信息")
            setNegativeButton("取消") { it?.dismiss() }
            setPositiveButton("确认取消") {
                cancelDelivery(false)
                it?.dismiss()
            }
        }.show(this)
    }

    /**
     * force is sent as "1" or "0". Error code 219 opens a dialog with the server message, and
     * confirming it repeats the call with force true; every other error goes to the default
     * handling.
     */
    private fun cancelDelivery(force: Boolean) {
        val order = this.order ?: return
        RetrofitWrap.api.repealOrder(order.order_id, if (force) "1" else "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {

                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onFail(error: NetErrorException) {
                    when (error.errorCode) {
                        219 -> {
                            SimpleDialog.Builder().apply {
                                setTitle("提示")
                                setMessage(error.message)
                                setNegativeButton("取消") { it?.dismiss() }
                                setPositiveButton("确定撤单") {
                                    cancelDelivery(true)
                                    it?.dismiss()
                                }
                            }.show(this@OrderDetailActivity)
                        }
                        else -> {
                            super.onFail(error)
                        }
                    }
                }

                override fun onSuccess(t: List<EmptyData>) {
                    toast("取消配送成功")
                    getOrder()
                }
            })
            .let { composite.add(it) }
    }

    /**
     * Creates a repeat order on the server, switches orderId to the returned order_id, and opens
     * the send flow for it using the old order's pre_times. The order field is not reloaded here;
     * the send dialog's callback does that.
     */
    private fun againSendDelivery() {
        val order = this.order ?: return
        RetrofitWrap.api.againSendOrderDelivery(order.order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONObject>() {

                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(t: JSONObject) {
                    // The new id is read from the order_id key of the returned JSON object.
                    val newOrderId = t.getString("order_id")
                    this@OrderDetailActivity.orderId = newOrderId
                    sendDelivery(newOrderId, order.pre_times)
                }
            }).let { composite.add(it) }
    }

    /**
     * Sends the fee parts as strings to the fee dialog; a missing third_discount_money becomes
     * "0". The fee description link is offered only when calc_detail is not empty.
     */
    private fun showPayFeeDetail() {
        val order = this.order ?: return
        val payFeeDialog = PayFeeDialog.newInstance(Bundle().apply {
            putString("primary_merchant_pay_fee", order.primary_merchant_pay_fee)
            putString("tip", order.tip)
            putString("coupon_amount", order.coupon_amount)
            putString("pay_type", order.pay_type)
            putString("merchant_pay_fee", order.merchant_pay_fee)
            putString("third_discount_money", order.third_discount_money ?: "0")
            putBoolean("show_fee_desc", !(order.calc_detail.isNullOrEmpty()))
        })
        // The rule screen receives calc_detail serialized as a JSON string under the "calcDesc"
        // extra.
        payFeeDialog.setOnFeeDescClick {
            startActivity(
                Intent(this, CalcRuleActivity::class.java)
                    .putExtra(
                        "calcDesc",
                        JSONObject.toJSONString(order.calc_detail)
                    )
            )
        }
        payFeeDialog.show(supportFragmentManager, null)
    }

    /**
     * Removing a block needs no confirmation; adding one asks first, because it stops the courier
     * from receiving this merchant's later orders.
     */
    private fun blockCourier() {
        val order = this.order ?: return
        if (order.is_block == "1") {
            postBlockCourier()
        } else {
            SimpleDialog.Builder().apply {
                setTitle("提示")
                setMessage("拉黑后该配送员将无法接收您的后续订单，确认加入黑名单？")
                setNegativeButton("取消") { it?.dismiss() }
                setPositiveButton("确认") {
                    postBlockCourier()
                    it?.dismiss()
                }
            }.show(this)
        }
    }

    @SuppressLint("CheckResult")
    private fun postBlockCourier() {
        val order = this.order ?: return
        // The current is_block value picks the call: "1" unblocks, any other blocks. On success the
        // button text is set from the old value, then the local flag is flipped, so repeated taps
        // alternate between block and unblock without a reload.
        Observable.just(order.is_block)
            .switchMap { blockType ->
                val courierId = order.courier?.courier_id ?: ""
                // A missing courier id is sent as an empty string.
                if (blockType == "1") RetrofitWrap.api.detachCourierBlacklist(courierId)
                else RetrofitWrap.api.addCourierBlacklist(courierId)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                // Any failure is shown in a dialog with the server message, and the local flag and
                // label stay as they were.
                override fun onFail(error: NetErrorException) {
                    SimpleDialog.Builder().apply {
                        setTitle("提示")
                        setMessage(error.message)
                        setPositiveButton("确认") { it?.dismiss() }
                    }.show(this@OrderDetailActivity)
                }

                override fun onSuccess(t: List<EmptyData>) {
                    toast(if (order.is_block == "1") "移出黑名单成功" else "加入黑名单成功")
                    binding.btnBlock.text = if (order.is_block == "1") "加入黑名单" else "移出黑名单"
                    order.is_block = if (order.is_block == "1") "0" else "1"
                }
            })
            .let { composite.add(it) }
    }

    /**
     * Asks the server which printer type is supported, then sends the print request for the
     * current orderId with that support_type, so the two calls always run in that order.
     */
    private fun print() {
        RetrofitWrap.api.getSupportPrinter()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .switchMap {
                return@switchMap RetrofitWrap.api.printOrder(
                    orderId,
                    it.getString("support_type")
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onFinish() {
                    super.onFinish()
                    dismissProgressDialog()
                }

                override fun onSuccess(t: List<EmptyData>) {
                    toast("加入打印队列成功")
                }
            })
            .let { composite.add(it) }
    }

    /**
     * The resume and pause hooks forward to the MapView and toggle canGetTag.
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
        canGetTag = true
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
        canGetTag = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    /**
     * The MapView is destroyed before the base activity's own teardown runs.
     */
    override fun onDestroy() {
        binding.mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * An inner class, so each photo tap can open the image browser from the activity itself.
     */
    private inner class PhotoAdapter(private val context: Context, private val photos: List<String>) :
        RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {

            return ViewHolder(PhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            ImageLoader.loadImageFromHttp(
                context,
                photos[position],
                R.drawable.ic_loading,
                holder.binding.ivPhoto
            )
            // A tap opens the browser on the full photo list, starting at the tapped photo's
            // position.
            holder.binding.ivPhoto.setOnClickListener {
                MNImageBrowser.with(this@OrderDetailActivity)
                    .setImageEngine(GlideImageEngine())
                    .setImageList(photos as ArrayList<String>)
                    .setCurrentPosition(position)
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .show(holder.binding.ivPhoto)
            }
        }


        override fun getItemCount(): Int {
            return photos.size
        }

        inner class ViewHolder(binding: PhotoItemBinding) :
            BaseViewHolder<PhotoItemBinding>(binding)

    }

    /**
     * A nested class that needs no activity state; each row shows the item name, its price after a
     * ¥ sign and its quantity after an X, so price "12.5" and quantity 2 show as "¥12.5" and "X2".
     */
    private class OrderContentAdapter(private val orderContents: List<OrderContentArr>) :
        RecyclerView.Adapter<OrderContentAdapter.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {

            return ViewHolder(
                OrderContentItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val orderContent = orderContents[position]
            holder.binding.tvName.text = orderContent.name
            holder.binding.tvPrice.text = "¥${orderContent.price}"
            holder.binding.tvNum.text = "X${orderContent.quantity}"
        }


        override fun getItemCount(): Int {
            return orderContents.size
        }

        class ViewHolder(binding: OrderContentItemBinding) :
            BaseViewHolder<OrderContentItemBinding>(binding)
    }
}
