/*
 * Runs the main order screen: six OrderListFragment pages keyed by a "status" argument, a row of
 * order-type filter tags, batch cancel and batch send for selected orders, a store picker and an
 * exception-alert banner. initVariables sets up the event bus, push registration, crash reporting,
 * map SDK privacy flags and all view wiring, while fetchData starts the merchant-side requests;
 * onResume fetches merchant info, stores and exception tips again each time the screen returns.
 * Batch mode, selected ids, tab index and filter counts live in MainActivityViewModel as LiveData
 * that this class observes. Other screens reach it through event-bus MessageEvents, each
 * subscriber filtering by action. Network calls run on the io scheduler, deliver on the main
 * thread and are added to composite.
 */
package com.evsatro.runfast.ui.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.ups.JPushUPSManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.MapsInitializer
import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.keloop.device.utils.OtherUtils
import com.evsatro.runfast.R
import com.evsatro.runfast.application.KeloopApplication
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.MainActivityBinding
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.image.imageUploader.IImageUploader
import com.evsatro.runfast.image.imageUploader.ImageUploader
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.model.LogEvent
import com.evsatro.runfast.model.Merchant
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.model.OrderStat
import com.evsatro.runfast.model.Store
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.pop.CommonTipsPop
import com.evsatro.runfast.pop.PermissionNotifyPop
import com.evsatro.runfast.pop.PermissionNotifyType
import com.evsatro.runfast.push.PushHelper
import com.evsatro.runfast.storage.SharedPreferenceUtil
import com.evsatro.runfast.ui.dialog.CommonViewMenuPop
import com.evsatro.runfast.ui.dialog.ExceptionTipDialog
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.ui.flutter.MyFlutterActivity
import com.evsatro.runfast.ui.freezing.FreezingActivity
import com.evsatro.runfast.ui.orderList.OrderListFragment
import com.evsatro.runfast.ui.scan.ScanSendOrdersActivity
import com.evsatro.runfast.ui.searchOrder.SearchOrderActivity
import com.evsatro.runfast.utils.AnimUtils
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.LogUtil
import com.evsatro.runfast.utils.PermissionDetailGuide
import com.evsatro.runfast.utils.TTSSpeaker
import com.evsatro.runfast.utils.dp2px
import com.evsatro.runfast.utils.throttleClicks
import com.evsatro.runfast.views.selectView.view.ItemSingleSelectBean
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.permission.AndPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.ktx.PermissionsRequester
import permissions.dispatcher.ktx.constructPermissionsRequest

class MainActivity : BaseActivityNoP<MainActivityBinding>(), View.OnClickListener {

    /**
     * Bound to the main looper, so the delayed push-tag call posted in startPush runs on the UI
     * thread; onDestroy clears every pending callback on it.
     */
    private val handler: Handler = MessageHandler(Looper.getMainLooper())

    /**
     * Time in milliseconds of the last back press that was consumed; 0 until the first press, so
     * the first press always counts as more than 2000 ms ago.
     */
    private var exitTime: Long = 0

    /**
     * Exception items shown in the banner; null means no usable data yet, and showExceptionTip
     * then hides the banner whatever the two flags below say.
     */
    var exceptionArr: JSONArray? = null

    /**
     * Both flags are "1" when the condition is on and anything else when it is off;
     * MainHandleObserver's listeners update them and each change re-renders the banner.
     */
    private var has_over_time_order = "0"
    private var hasMealOutOverTime = "0"

    /**
     * 是否显示账号冻结的dialog
     */
    private var isShowFreezeDialog = false
    /**
     * Single list shared by getStores, loadStoreInfo and notifyStore; it is cleared and refilled
     * in place, and StoreAdapter receives this same list.
     */
    private val stores: MutableList<Store> = ArrayList()

    override fun getViewBinding(): MainActivityBinding {
        return MainActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {

        // Every view registered here is dispatched by id in onClick below.
        binding.btnCenter.setOnClickListener(this)
        binding.btnSearch.setOnClickListener(this)
        binding.tvCreateNormalOrder.setOnClickListener(this)
        binding.tvCreateImageOrder.setOnClickListener(this)
        binding.llExceptionTip.setOnClickListener(this)
        binding.clStore.setOnClickListener(this)
        binding.btnStoreCancel.setOnClickListener(this)
        binding.btnStoreAll.setOnClickListener(this)
        binding.viewCloseSelectStore.setOnClickListener(this)
        binding.btnScan.setOnClickListener(this)
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is guarded in case
     * this runs again on the same instance.
     */
    override fun initVariables() {
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Push registration, crash reporting and SDK privacy flags are set up before any view
        // wiring.
        startPush()

        // bugly初始化
        initBugly()

        initSdk()
        TTSSpeaker.init(applicationContext)
        // Writes a log record for screen creation; onDestroy writes a matching one, so the two can
        // be paired.
        LogEvent().apply {
            phoneVersion = CommonUtils.getPhoneVersion()
            appInfo = CommonUtils.getAppInfo()
            userTel = GlobalVariables.merchant?.tel
            topics = GlobalVariables.alias
            event = "MainActivity onCreate"
            time = CommonUtils.getTime()
            date = CommonUtils.getDate()
            save()
        }

        val bundles =
            arrayOfNulls<Bundle>(8)
        for (i in 0 until 8) {
            val bundle = Bundle()
            bundle.putInt("orderType", i)
            bundles[i] = bundle
        }
        // Page order fixes the positions onPageSelected relies on: 0 new, 1 awaiting acceptance, 2
        // awaiting pickup, 3 delivering, 4 cancelled, 5 exceptions; each page's "status" argument
        // equals its position.
        val adapter =
            FragmentPagerItemAdapter(
                supportFragmentManager, FragmentPagerItems.with(this)
                    .add(
                        "新订单", OrderListFragment::class.java,
                        Bundle().apply {
                            putInt(
                                "status",
                                0
                            )
                        })
                    .add(
                        "待接单", OrderListFragment::class.java,
                        Bundle().apply {
                            putInt(
                                "status",
                                1
                            )
                        })
                    .add(
                        "待取货", OrderListFragment::class.java,
                        Bundle().apply {
                            putInt(
                                "status",
                                2
                            )
                        })
                    .add(
                        "配送中", OrderListFragment::class.java,
                        Bundle().apply {
                            putInt(
                                "status",
                                3
                            )
                        })
                    .add(
                        "取消单", OrderListFragment::class.java,
                        Bundle().apply {
                            putInt(
                                "status",
                                4
                            )
                        })
                    .add(
                        "异常单", OrderListFragment::class.java,
                        Bundle().apply {
                            putInt(
                                "status",
                                5
                            )
                        })
                    .create()
            )
        binding.pager.adapter = adapter
        // With six pages and a limit of 5 on each side of the current page, no page is ever
        // destroyed, so every list keeps its state while the user switches tabs.
        binding.pager.offscreenPageLimit = 5
        // The tab strip takes its titles from the adapter; updateOrderStat later rewrites those
        // titles in place.
        binding.tabLayout.setViewPager(binding.pager)


        // Shows a progress dialog while the view model reports loading and dismisses it when
        // loading ends.
        mainActivityViewModel.loadingLiveData.observe(this) {
            if (it) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        }
        mainActivityViewModel.showBatchButton.observe(this) {
            binding.btBatch.visibility = if (it) View.VISIBLE else View.GONE
        }

        // Shows or hides the batch button and the extra filter tags depending on the selected
        // page.
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Batch mode is only offered on the new-orders page; moving to any other page hides
            // the button and forces batch mode off.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    mainActivityViewModel.showBatchButton.value = true
                } else {
                    mainActivityViewModel.showBatchButton.value = false
                    mainActivityViewModel.isBatch.postValue(false)
                }


                // The wait-meal tag appears only on the awaiting-acceptance and awaiting-pickup
                // pages.
                if (binding.pager.currentItem == 1 || binding.pager.currentItem == 2) {
                    binding.tagSelectView.addData4Id(waitMealBean)
                } else {
                    // Before the wait-meal tag is removed, selection moves to the first tag, so
                    // the active filter never points at a tag that is gone.
                    if (waitMealBean.isSelect) {
                        binding.tagSelectView.selectItem(0)
                    }
                    binding.tagSelectView.removeData4Id(waitMealBean)
                }
                // INVISIBLE rather than GONE keeps the tag row's space on the exception page, so
                // the list below does not jump.
                if (binding.pager.currentItem == 5) {
                    binding.tagSelectView.visibility = View.INVISIBLE
                } else {
                    binding.tagSelectView.visibility = View.VISIBLE

                }

                // The self-delivery tag is added back only on the new-orders page; elsewhere it is
                // removed the same way as the wait-meal tag.
                if (binding.pager.currentItem == 0) {
                    binding.tagSelectView.addData4Id(selfShippingBean)
                } else {
                    // The first row holds a copy of "自配送", so its selection is read by id.
                    if (binding.tagSelectView.getDateSourceList().any { it.id == selfShippingBean.id && it.isSelect }) {
                        binding.tagSelectView.selectItem(0)
                    }
                    binding.tagSelectView.removeData4Id(selfShippingBean)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        // Setting a listener, even a null one, makes the view clickable, so the batch bar absorbs
        // taps instead of passing them to views beneath it.
        binding.llAllLayout.setOnClickListener(null)
        binding.tvExit.setOnClickListener {

            // Both the exit text and the batch button toggle batch mode; the not-null assertion
            // relies on isBatch already holding a value.
            mainActivityViewModel.isBatch.value = !mainActivityViewModel.isBatch.value!!
        }
        binding.btBatch.setOnClickListener {

            mainActivityViewModel.isBatch.value = !mainActivityViewModel.isBatch.value!!
        }
        // A tab index pushed through the view model jumps straight to that page with no scroll
        // animation.
        mainActivityViewModel.tabIndex.observe(this) {
            it?.let {
                binding.pager.setCurrentItem(it, false)
            }

        }
        binding.btHis.setOnClickListener {
            startActivity(Intent(this, MyFlutterActivity::class.java).putExtra("module", "hisOrder"))
        }
        // Opens the filter menu under its anchor and turns the filter icon half a turn;
        // FilterIconRotateAction is passed to the pop in filterPop.
        binding.llViewFilter.throttleClicks {
            filterPop.show(binding.llViewFilter)
            AnimUtils.createRotateAnimator(binding.ivFilter, 0f, -180f).start()

        }
        // Filter tags carry ids that the orderDownCount observer maps to counters: "0" total, "1"
        // instant, "2" scheduled, "3" wait meal, "4" self delivery. Only "0" starts selected.
        filterDateList.add(createTagSelectBean("0", "总单", true))
        filterDateList.add(createTagSelectBean("1", "即时单"))
        filterDateList.add(createTagSelectBean("2", "预约单"))
        filterDateList.add(createTagSelectBean("4", "自配送"))

        // Choosing a tag stores its id as the order time type (empty when no bean is given) and
        // asks the order lists to reload.
        binding.tagSelectView.renderView(filterDateList, true) { _, bean ->
            mainActivityViewModel.orderTimeType = bean?.id ?: ""
            refreshOrder4CurrentShow()
        }

        // Copies each counter onto the tag with the matching id, using an empty badge when a
        // counter is null, then redraws every tag at once.
        mainActivityViewModel.orderDownCount.observe(this) {
            it?.let {
                binding.tagSelectView.getDateSourceList().forEach { bean ->
                    when (bean.id) {
                        "0" -> bean.numberText = it.total_count ?: ""
                        "1" -> bean.numberText = it.real_time_count ?: ""
                        "2" -> bean.numberText = it.pre_time_count ?: ""
                        "3" -> bean.numberText = it.wait_meal_count ?: ""
                        "4" -> bean.numberText = it.oneself_delivery_count ?: ""
                    }

                }

                binding.tagSelectView.notifyDataChangeAll()
            }
        }

        // Batch mode swaps the normal bottom buttons for the select-all bar and switches the
        // button label between exit and batch.
        mainActivityViewModel.isBatch.observe(this) {
            binding.cvBtView.visibility = if (it) View.GONE else View.VISIBLE
            binding.llAllLayout.visibility = if (it) View.VISIBLE else View.GONE
            binding.btBatch.text = if (it) "退出" else "批量"
        }


        // The select-all icon and the count label both follow view-model state, so toggling
        // selection elsewhere updates this bar.
        mainActivityViewModel.isSelectAll.observe(this) {

            binding.ivSelectAllItem.setImageResource(if (it) R.drawable.select_on else R.drawable.select_off)
        }
        mainActivityViewModel.selectedIds.observe(this) {

            binding.tvAll.text = "全选(${it.size})"
        }
        binding.ivSelectAllItem.setOnClickListener {
            // allSelectChange acts as a counter whose every change is a toggle signal: null
            // becomes 0, then 0 becomes 1, 1 becomes 2 and so on. Both the icon and the label post
            // it.
            mainActivityViewModel.allSelectChange.postValue(mainActivityViewModel.allSelectChange.value?.plus(1) ?: 0)
        }
        binding.tvAll.setOnClickListener {
            mainActivityViewModel.allSelectChange.postValue(mainActivityViewModel.allSelectChange.value?.plus(1) ?: 0)
        }
        binding.btBatchCancel.setOnClickListener {
            // An empty or missing selection stops here with a prompt, so the dialog and the
            // request never run without ids.
            if (mainActivityViewModel.selectedIds.value.isNullOrEmpty()) {
                toast("请选择订单")
                return@setOnClickListener
            }
            mainActivityViewModel.selectedIds.value?.let {
                // Joins the selected ids with commas and no trailing comma; for example
                // ["12","15","20"] gives "12,15,20".
                val stringBuilder = StringBuilder()
                it.forEachIndexed { index, s ->
                    stringBuilder.append(s).let { builder ->
                        if (index != it.lastIndex) {
                            builder.append(",")
                        }
                    }
                }


                // Cancelling needs confirmation; only the positive button sends the batch cancel,
                // and both buttons close the dialog.
                SimpleDialog.Builder().setTitle("取消配送")
                    .setMessage("取消配送后，不上传订单状态，可在【取消单】选择再次配送，重新选择配送渠道继续配送该订单，订单配送完成后，上传配送信息")
                    .setPositiveButton("确定取消") {
                        mainActivityViewModel.batchRepealOrders(
                            stringBuilder.toString(),
                            BatchSendCallback(this@MainActivity)
                        )
                        it.dismiss()
                    }
                    .setNegativeButton("取消") {
                        it.dismiss()
                    }
                    .show(this@MainActivity)


            }
        }
        // Batch send uses the same empty-selection guard and comma-joined ids as batch cancel.
        binding.btBatchSend.setOnClickListener {
            if (mainActivityViewModel.selectedIds.value.isNullOrEmpty()) {
                toast("请选择订单")
                return@setOnClickListener
            }
            mainActivityViewModel.selectedIds.value?.let {

                val stringBuilder = StringBuilder()
                it.forEachIndexed { index, s ->
                    stringBuilder.append(s).let { builder ->
                        if (index != it.lastIndex) {
                            builder.append(",")
                        }
                    }
                }
                // The joined ids go both to the delivery-fee request and to its callback, so the
                // callback can act on the same orders after the fee reply.
                mainActivityViewModel.getServerDelivery(
                    stringBuilder.toString(),
                    callback = DeliveryFeeCallback(this@MainActivity, stringBuilder.toString())
                )
            }
        }

        // Batch mode starts off; the isBatch observer then shows the normal bottom buttons and
        // hides the select-all bar.
        mainActivityViewModel.isBatch.postValue(false)
        // The notification permission request starts only once the whole screen is wired.
        initNotificationPermission()

    }

    /**
     * Filter tags share one look, changing only by text colour and 13sp text with a 15dp top
     * margin; callers choose only id, title and initial selection.
     */
    private fun createTagSelectBean(
        id: String,
        title: String,
        isSelect: Boolean = false
    ): ItemSingleSelectBean {
        return ItemSingleSelectBean(
            id = id,
            text = title,
            unSelectTextColorRes = R.color.color_999999,
            selectTextColorRes = R.color.main,
            selectBGRes = R.drawable.transparent,
            unSelectBGRes = R.drawable.transparent,
            selectTextSize = 13f,
            unSelectTextSize = 13f,
            margin = ItemSingleSelectBean.ViewMarginPadding(top = dp2px(15)),
            isSelect = isSelect

        )
    }

    /**
     * Built on first use, so the filter menu and its bean list are created only when the user
     * first opens it.
     */
    private val filterPop: CommonViewMenuPop by lazy {
        CommonViewMenuPop(
            this,
            CommonViewMenuPop.getMainFilterBean(),
            FilterPopSelect(this),
            FilterIconRotateAction(this))
    }
    /**
     * Filled in initVariables; the tag view then adds and removes waitMealBean and
     * selfShippingBean as pages change.
     */
    private val filterDateList = ArrayList<ItemSingleSelectBean>()
    /**
     * Kept as fields so onPageSelected can add and remove the same ids again and again.
     */
    private val waitMealBean = createTagSelectBean("3", "待出餐")
    private val selfShippingBean = createTagSelectBean("4", "自配送")
    /**
     * bindHandleObserver runs first so the overtime listeners are in place before any exception
     * tip is drawn.
     */
    override fun fetchData() {
        bindHandleObserver()
        getArea()
        getNoReadMsgCount()
        saveDeviceInfo()
        checkIndexTips()

        mainActivityViewModel.getAgreement(this)
    }

    fun initSdk() {
        // The map library's privacy-show and privacy-agree flags are set before any map use;
        // setting them here covers every map screen opened later.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        // The second map SDK gets its privacy consent and init only when the global flag selects
        // it; init errors are printed and do not stop the screen.
        if (GlobalVariables.isUseBaiduMap) {
            SDKInitializer.setAgreePrivacy(applicationContext, true)
            LocationClient.setAgreePrivacy(true)
            try {
                SDKInitializer.initialize(applicationContext)
                SDKInitializer.setCoordType(CoordType.GCJ02)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** The request keeps its callbacks, which the library only holds weakly. */
    private var notificationRequest: PermissionsRequester? = null

    private fun initNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= 33) {

            // The rationale dialog lets the user continue or stop the request; denial and
            // never-ask-again both only show a toast, and a grant needs no further action.
            constructPermissionsRequest(
                "android.permission.POST_NOTIFICATIONS",
                onShowRationale = {
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage("需要通知权限,否则通知栏无法显示消息")
                        .setPositiveButton("确定") { _, _ -> it.proceed() }
                        .setNegativeButton("取消") { _, _ -> it.cancel() }
                        .show()
                },
                onPermissionDenied = {
                    toast("通知权限被拒绝")
                },
                onNeverAskAgain = {
                    toast("请前往设置打开通知权限")
                },
                requiresPermission = {

                }
            ).also { notificationRequest = it }.launch()
        }
    }

    private fun startPush() {
        JPushInterface.setDebugMode(true)
        JCollectionAuth.setAuth(KeloopApplication.getInstance(), true)
        JCollectionAuth.enableAutoWakeup(KeloopApplication.getInstance(), false)
        // Registers the push token with the app key from resources; the callback that follows runs
        // once the register result is available.
        JPushUPSManager.registerToken(
            KeloopApplication.getInstance(),
            getString(R.string.JPUSH_APPKEY),
            null,
            ""
        ) { registerResult ->
            LogUtil.d("UPS", registerResult.toString())
            // Smart push is turned off, then tags are cleared at once and set again after 10 000
            // ms on the main handler, so the clear always runs before the set.
            JPushInterface.setSmartPushEnable(
                KeloopApplication.getInstance(),
                false
            )
            PushHelper.cleanTags()
            handler.postDelayed(
                {
                    PushHelper.setTags()
                },
                1000L * 10
            )
        }
    }

    /**
     * Crash reports are uploaded only from the main process: the strategy allows upload when the
     * process name is unknown or equals the package name.
     */
    private fun initBugly() { // 获取当前包名
        // 获取当前进程名
        val processName = CommonUtils.getProcessName(Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(this)
        strategy.setUploadProcess(processName == null || processName == packageName)
        // The OEM flag picks which crash-report app id the client starts with: "0" uses the first,
        // any other value the second.
        if ("0" == GlobalVariables.OEM) {
            CrashReport.initCrashReport(
                this,
                "YOUR_BUGLY_APP_ID",
                false,
                strategy
            )
        } else {
            CrashReport.initCrashReport(
                this,
                "YOUR_BUGLY_APP_ID_OEM",
                false,
                strategy
            )
        }
        // The merchant phone number becomes the crash-report user id; it may be null when no
        // merchant is loaded.
        CrashReport.setUserId(this, GlobalVariables.merchant?.tel)
    }


    /**
     * 获取商户信息
     */
    private fun getInfo() {
        // Coming from login the merchant is already in GlobalVariables and only needs rendering;
        // otherwise it is fetched first. A missing extra counts as false.
        if (!intent.getBooleanExtra("from_login", false)) {
            getMerchantInfo()
        } else {
            loadMerchantInfo()
        }
    }

    private fun getArea() {
        val disposable = RetrofitWrap.getApi().getArea()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(AreaSubscriber())
        composite.add(disposable)
    }

    /**
     * 显示拍照上传按钮、显示账号冻结提示
     */
    private fun loadMerchantInfo() {
        // The photo-order entry is hidden only when the value is exactly "0"; a null merchant or
        // null field leaves it visible.
        val is_open_photo_order = GlobalVariables.merchant?.open_photo_order
        binding.viewImageOrderLine.visibility =
            if (is_open_photo_order != "0") View.VISIBLE else View.GONE
        binding.tvCreateImageOrder.visibility =
            if (is_open_photo_order != "0") View.VISIBLE else View.GONE

        // A non-empty freeze status other than "0" shows the freeze prompt; the flag limits it to
        // once per activity instance, since onResume reaches this method on every return.
        if (GlobalVariables.merchant?.freeze?.freeze_status?.isNotEmpty() == true) {
            val freeze_status = GlobalVariables.merchant?.freeze?.freeze_status
            if (freeze_status != "0" && !isShowFreezeDialog) {
                isShowFreezeDialog = true
                CommonTipsPop(
                    this, "提示",
                    "该团队账号已冻结，请立即申请解除或前往[我的-账号冻结]去解除", "申请解除", "取消",
                    {
                        startActivity(
                            Intent(this, FreezingActivity::class.java)
                        )
                    },
                    {}).show()
            }
        }
    }

    /**
     * Loads the merchant, stores it globally and re-renders the photo-order and freeze state;
     * failures are ignored and the previous merchant stays.
     */
    private fun getMerchantInfo() {
        val disposable = RetrofitWrap.getApi().getInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<Merchant>() {
                override fun onSuccess(res: Merchant) {}
                override fun onNext(res: Merchant) {
                    GlobalVariables.merchant = res
                    loadMerchantInfo()
                }

                override fun onFail(error: NetErrorException) {}
            })
        composite.add(disposable)
    }

    /**
     * 保存本机信息到自己服务器
     */
    private fun saveDeviceInfo() {
        try {
            // The device id is cached in shared preferences; only when the cache is empty is it
            // read from the device and saved.
            var deviceId = SharedPreferenceUtil.getString("deviceId")
            if (deviceId.isEmpty()) {
                // If reading the id throws, an empty id is used and nothing is cached, so the next
                // call tries again.
                deviceId = try {
                    val deviceId = OtherUtils.getDeviceid()
                    SharedPreferenceUtil.putString("deviceId", deviceId)
                    deviceId
                } catch (e: java.lang.Exception) {
                    ""
                }
            }
            Log.d("MainActivity", "saveDeviceInfo: deviceId=$deviceId")
            // Sends the id with the device brand and model; the outer try keeps any failure here
            // from breaking fetchData.
            val disposable = RetrofitWrap.getApi().saveDeviceInfo(
                deviceId,
                Build.BRAND,
                Build.MODEL
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(SaveDeviceInfoSubscriber())
            composite.add(disposable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取未读消息数
     */
    private fun getNoReadMsgCount() {
        val disposable = RetrofitWrap.getApi().getNoReadMsgCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<JSONObject>() {
                override fun onSuccess(res: JSONObject) {}
                override fun onNext(res: JSONObject) {
                    val count = res.getString("count")
                    // The red dot is hidden only when the count is exactly "0"; a null or non-zero
                    // count shows it.
                    if ("0" == count) {
                        binding.redPoint.visibility = View.GONE
                    } else {
                        binding.redPoint.visibility = View.VISIBLE
                    }
                }

                override fun onFail(error: NetErrorException) {}
            })
        composite.add(disposable)
    }

    /**
     * 获得异常单
     */
    private fun checkIndexTips() {
        val disposable = RetrofitWrap.getApi().checkIndexTips()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                override fun onSuccess(res: List<EmptyData>) {}
                // A success reply means no exception items, so the banner data becomes an empty
                // array and only the overtime flags can show it.
                override fun onNext(res: List<EmptyData>) {
                    exceptionArr = JSONArray()
                    showExceptionTip()
                }

                override fun onFail(error: NetErrorException) {
                    // Code 202 means the items are in the "data" array of the raw error body; any
                    // other error leaves exceptionArr unchanged.
                    if (error.errorCode == 202) {
                        exceptionArr = JSON.parseObject(error.response).getJSONArray("data")
                            ?.let {
                                // 去掉最后一条 type 为 4 的提醒
                                val delete = it.findLast { it1 ->
                                    if (it1 is JSONObject) {
                                        return@findLast it1.getString("type") == "4"
                                    }
                                    return@findLast false
                                }
                                // Only the last item whose type is "4" is dropped; earlier type
                                // "4" items stay. The trimmed array becomes exceptionArr.
                                it.remove(delete)
                                it
                            }
                        showExceptionTip()
                    }
                }
            })
        composite.add(disposable)
    }

    private val mainHandleObserver = MainHandleObserver()
    /**
     * Both listeners store the new flag and redraw the banner; they are set before the observer
     * joins the lifecycle so no callback arrives without them.
     */
    private fun bindHandleObserver() {
        mainHandleObserver.setOrderOverTimeListener {
            has_over_time_order = it
            showExceptionTip()
        }
        mainHandleObserver.setMealOutOverTimeListener {
            hasMealOutOverTime = it
            showExceptionTip()
        }
        lifecycle.addObserver(mainHandleObserver)
    }

    /**
     * 设置title异常订单消息提醒
     */
    internal fun showExceptionTip() {
        // A null array hides the banner even when a flag is set, so the banner waits for
        // checkIndexTips to return.
        if (exceptionArr == null) {
            binding.llExceptionTip.visibility = View.GONE
            return
        }
        // The banner shows when there is at least one item or either flag is "1"; otherwise it
        // hides and nothing else is drawn.
        if (exceptionArr!!.size > 0 || "1" == has_over_time_order || "1" == hasMealOutOverTime) {
            binding.llExceptionTip.visibility = View.VISIBLE
        } else {
            binding.llExceptionTip.visibility = View.GONE
            return
        }
        // The count is the item count plus one for each flag that is on; for example 2 items with
        // the overtime flag on gives 3.
        var exceptionCount = 0
        exceptionCount += exceptionArr!!.size
        if ("1" == has_over_time_order) {
            exceptionCount += 1
        }
        if ("1" == hasMealOutOverTime) {
            exceptionCount += 1
        }
        binding.tvExceptionCount.text = exceptionCount.toString()
        var desc = ""
        // With no items, the text comes from the flags, and the delivery-overtime text wins when
        // both flags are on.
        if (exceptionArr!!.size == 0) {
            if ("1" == has_over_time_order) {
                desc = "您有订单超时未送达，请尽快送达"
            } else if ("1" == hasMealOutOverTime) {
                desc = "您有订单即将出餐超时，请及时处理"
            }
        } else {
            // The loop overwrites desc on each step, so it ends with the last item's desc, or
            // empty if that desc is null.
            for (i in 0 until exceptionArr!!.size) {
                desc = exceptionArr!!.getJSONObject(i).getString("desc") ?: ""
            }
        }
        // Any count above 1 replaces the text with a generic multi-exception line; a specific text
        // is therefore shown only when the count is exactly 1.
        if (exceptionCount > 1) {
            desc = "您有多条异常信息需处理"
        }
        binding.tvExceptionDesc.text = "异常提醒：$desc"
    }

    /**
     * 显示或隐藏门店选择
     */
    private fun showSelectStore(show: Boolean) {
        // Opening while already open returns before the arrow animation, so the arrow cannot turn
        // twice; closing always turns it back.
        if (show) {
            if (binding.rlSelectStore.visibility == View.VISIBLE) return;
            AnimUtils.createRotateAnimator(
                binding.ivStoreArrow,
                0f,
                -180f
            ).start()
        } else {
            AnimUtils.createRotateAnimator(
                binding.ivStoreArrow,
                -180f,
                0f
            ).start()
        }
        binding.rlSelectStore.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun getStores() {
        val disposable = RetrofitWrap.getApi().getStoreList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<List<Store>>() {
                override fun onSuccess(res: List<Store>) {}
                override fun onNext(res: List<Store>) {
                    // The shared list is replaced, then the store label and the picker adapter are
                    // rebuilt from it.
                    stores.clear()
                    stores.addAll(res)
                    loadStoreInfo()
                    notifyStore()
                }
            })
        composite.add(disposable)
    }

    private fun loadStoreInfo() {
        // An empty store id means all stores; an id missing from the list shows the unknown-store
        // label.
        if (!TextUtils.isEmpty(GlobalVariables.storeId)) {
            binding.tvStoreName.text =
                stores.find { TextUtils.equals(it.store_id, GlobalVariables.storeId) }?.store_name
                    ?: "未知门店"
        } else {
            binding.tvStoreName.text = "全部门店"
        }
    }

    /**
     * Broadcasts a refresh request over the event bus instead of calling a fragment, for whichever
     * subscribers handle that action.
     */
    internal fun refreshOrder4CurrentShow() {
        EventBus.getDefault().post(MessageEvent<Any>(EventAction.PUSH_REFRESH_ORDERS))
    }

    /**
     * Merchant info, stores and exception tips are reloaded every time the screen returns, so
     * changes made on other screens show up.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
        getStores()
        checkIndexTips()
    }

    /**
     * 刷新异常提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkOverTimeOrder(event: MessageEvent<Any>) {
        // EventBus matches subscribers by parameter class, so every MessageEvent reaches each
        // subscriber here and the action check picks the relevant one.
        if (event.action == EventAction.CHECK_OVER_TIME_ORDER) {
            mainHandleObserver.checkOverTimeOrder()
        }
    }

    /**
     * 刷新商户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMerchantInfo(event: MessageEvent<Any>) {
        // Another screen can ask for the merchant to be reloaded; this runs the same fetch used by
        // getInfo.
        if (EventAction.GET_MERCHANT_INFO == event.action) {
            getMerchantInfo()
        }
    }

    /**
     * 打开扫描界面
     */
    private fun scanClick() {

        // A notice about the camera permission is shown before the system request and closed on
        // both outcomes.
        PermissionNotifyPop.show(this, PermissionNotifyType.CAMERA_STORAGE)
        // If the camera is granted the scan screen opens; if it is denied a guide to the camera
        // setting is shown.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted { permissions ->
                PermissionNotifyPop.dismiss()
                startActivity(
                    Intent(
                        this@MainActivity,
                        ScanSendOrdersActivity::class.java
                    )
                )
            }
            .onDenied { permissions ->
                PermissionNotifyPop.dismiss()
                PermissionDetailGuide.showGuide("相机", this@MainActivity)
            }
            .start()
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btnScan -> {
                scanClick()
            }
            // Before opening another screen, dealData is set to false in the view model; the
            // search and create-order entries below do the same.
            R.id.btn_center -> {
                mainActivityViewModel.dealData.value = false
                startActivity(Intent(this, MyFlutterActivity::class.java).putExtra("module", "userCenter"))
            }

            R.id.btn_search -> {
                mainActivityViewModel.dealData.value = false
                startActivity(Intent(this, SearchOrderActivity::class.java))
            }
            R.id.tv_create_normal_order -> {
                mainActivityViewModel.dealData.value = false
                startActivity(
                    Intent(this, MyFlutterActivity::class.java)
                        .putExtra("module", "creatOrder")
                )
            }
            R.id.tv_create_image_order -> {
                mainActivityViewModel.dealData.value = false
                // When open_photo_order is "2", the create-order page opens at once with "text" as
                // imgUrl and no image is picked; any other value offers camera or album first.
                if (GlobalVariables.merchant?.open_photo_order == "2") {
                    startActivity(Intent(this, MyFlutterActivity::class.java).putExtra("module", "creatOrder")
                            .putExtra("imgUrl", "text"));
                } else {
                    val dialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
                    //点击空白处是否可以消失,默认为true:可以
                    dialog.setCanceledOnTouchOutside(true)

                    val view = layoutInflater.inflate(R.layout.upload_image_dialog, null)
                    val takePhoto = view.findViewById<TextView>(R.id.tv_take_photo)
                    val album = view.findViewById<TextView>(R.id.tv_album)
                    val cancel = view.findViewById<TextView>(R.id.tv_cancel)
                    cancel.setOnClickListener {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    // The camera path uploads one image through imageOrderUploader; the album path
                    // allows up to 9 through imageOrderUploaders. Both close the sheet right away.
                    takePhoto.setOnClickListener {
                        ImageUploader().uploadImageFromCamera(this, imageOrderUploader)
                        dialog.dismiss()
                    }
                    album.setOnClickListener {
                        ImageUploader().uploadImageFromAlbum(this, 9, imageOrderUploaders)
                        dialog.dismiss()
                    }
                    dialog.setContentView(view)
                    dialog.show()
                }
            }
            R.id.ll_exception_tip -> {
                // The banner items are copied into a new array that the dialog receives, so it
                // does not hold exceptionArr itself; the items inside are shared.
                val array = JSONArray()
                exceptionArr?.let {
                    for (obj in it) {
                        array.add(obj)
                    }
                }

                val instance = ExceptionTipDialog.newInstance(Bundle().apply {
                    putSerializable("exceptionArr", array)
                    putString("has_over_time_order", has_over_time_order)
                    putString("hasMealOutOverTime", hasMealOutOverTime)
                })
                instance.setOnItemClick { exceptionObj, isGoto, _ ->
                    instance.dismiss()
                    // Only a tap that asks to go somewhere routes by type: "1" and "7" refresh the
                    // lists, "10" opens the channel page, and any other type checks for overtime
                    // orders again.
                    if (isGoto && exceptionObj != null) {
                        when (exceptionObj.getString("type")) {

                            "1", "7" -> {
                                refreshOrder4CurrentShow()
                            }

                            "10" -> {
                                goFlutterChannelPage(exceptionObj)
                            }

                            else -> {
                                mainHandleObserver.checkOverTimeOrder()
                            }
                        }
                    }
                    // The click handler runs for every non-null item, whether or not isGoto is
                    // set, and an item with no type is passed an empty string.
                    exceptionObj?.let { ExceptionTipClickHandler(instance, this).invoke(it.getString("type") ?: "", it, isGoto) }
                }
                instance.show(supportFragmentManager, null)
            }
            R.id.cl_store -> {
                // The cached list fills the picker at once, then a fresh fetch replaces it when it
                // arrives.
                notifyStore()
                getStores()
                showSelectStore(true)
            }
            R.id.btn_store_cancel, R.id.view_close_select_store -> showSelectStore(false)
            R.id.btn_store_all -> {
                // Clearing the store id selects all stores; the label updates, the picker closes
                // and the order lists are told to reload.
                GlobalVariables.storeId = ""
                loadStoreInfo()
                showSelectStore(false)
                EventBus.getDefault().post(MessageEvent<Any>(EventAction.PUSH_REFRESH_ORDERS))
            }
        }
    }

    /**
     * 接口返回要跳转到Flutter 指定渠道页面
     */
    internal fun goFlutterChannelPage(obj: JSONObject) {
        // The channel_id value is passed on to the channel page as the entry type; a missing key
        // passes null.
        val channelId = obj.getString("channel_id")
        startActivity(
            Intent(this, MyFlutterActivity::class.java)
                .putExtra("module", "channelManage")
                .putExtra("intoChannelManageType", channelId)
        )
    }

    private fun notifyStore() {
        // With no stores the picker adapter is not replaced and only a toast is shown.
        if (stores.isEmpty()) {
            toast("没有更多门店")
            return
        }
        binding.rvStore.adapter = StoreAdapter(stores).apply {
            // Picking a store makes it the global filter, updates the label, closes the picker and
            // asks the order lists to reload.
            selectStore { it ->
                GlobalVariables.storeId = it
                loadStoreInfo()
                showSelectStore(false)
                EventBus.getDefault().post(MessageEvent<Any>(EventAction.PUSH_REFRESH_ORDERS))
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Removing all handler callbacks stops the delayed push-tag call from running after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null)
        LogEvent().apply {
            phoneVersion = CommonUtils.getPhoneVersion()
            appInfo = CommonUtils.getAppInfo()
            userTel = GlobalVariables.merchant?.tel
            topics = GlobalVariables.alias
            event = "MainActivity onDestroy"
            time = CommonUtils.getTime()
            date = CommonUtils.getDate()
            save()
        }
        // super.onDestroy runs last, after unregistering and logging.
        super.onDestroy()
    }

    /**
     * 图片上传
     */
    private val imageOrderUploader: IImageUploader =
        object : IImageUploader {
            override fun onStart() {
                showProgressDialog()
            }

            // A single upload opens create-order with the uploaded url as imgUrl and then closes
            // the progress dialog.
            override fun onSuccess(url: String?) {
                startActivity(
                    Intent(this@MainActivity, MyFlutterActivity::class.java)
                        .putExtra("module", "creatOrder")
                        .putExtra("imgUrl", url)
                )
                dismissProgressDialog()
            }

            override fun onFail(error: String?) {
                toast(error)
                dismissProgressDialog()
            }

            override fun onFinish() {
                dismissProgressDialog()
            }
        }
    private val imageOrderUploaders: IImageUploader =
        object : IImageUploader {
            // Collects the urls of a multi-image upload; onStart empties it so each batch starts
            // fresh.
            val list = ArrayList<String>()

            override fun onStart() {
                list.clear()
                showProgressDialog()
            }

            // Each successful image adds its url; a null url is skipped.
            override fun onSuccess(url: String?) {
                url?.let { list.add(it) }
                dismissProgressDialog()
            }

            override fun onFail(error: String?) {
                toast(error)
                dismissProgressDialog()
            }

            // When the whole batch ends, the urls are joined with ";" and sent as imgUrl; for
            // example "a.jpg" and "b.jpg" give "a.jpg;b.jpg".
            override fun onFinish() {
                startActivity(
                    Intent(this@MainActivity, MyFlutterActivity::class.java)
                        .putExtra("module", "creatOrder")
                        .putExtra("imgUrl", list.joinToString(";"))
                )
                dismissProgressDialog()
            }
        }
    /**
     * Scoped to this activity and created on first access, so the same instance survives
     * configuration changes and any fragment sharing it sees the same state.
     */
    internal val mainActivityViewModel by viewModels<MainActivityViewModel>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTabIndex(event: MessageEvent<Int>) {
        // A missing value jumps to the first tab.
        if (event.action == EventAction.UPDATE_TAB_INDEX) {
            mainActivityViewModel.setTabIndex(event.value ?: 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateOrderStat(event: MessageEvent<OrderStat>) {
        if (event.action == EventAction.UPDATE_ORDER_STAT) {
            val orderStat = event.value
            // Each tab title becomes its label, a newline and its count; a count of "0" shows "/"
            // instead.
            val newOrderString =
                "新订单" + "\n" + (if ("0" == orderStat?.wait_send_count) "/" else orderStat?.wait_send_count)
            val waitReceiveString =
                "待接单" + "\n" + (if ("0" == orderStat?.wait_get_count) "/" else orderStat?.wait_get_count)
            val waitPickFoodString =
                "待取货" + "\n" + (if ("0" == orderStat?.wait_take_count) "/" else orderStat?.wait_take_count)
            val carrierString =
                "配送中" + "\n" + (if ("0" == orderStat?.send_count) "/" else orderStat?.send_count)
            val exceptionString =
                "异常单" + "\n" + (if ("0" == orderStat?.abnormal_count) "/" else orderStat?.abnormal_count)
            val repealString =
                "取消单" + "\n" + (if ("0" == orderStat?.cancel_count) "/" else orderStat?.cancel_count)


            // Tabs are matched by label text, not position; a rewritten title still contains its
            // label, so later updates match again.
            for (i in 0 until binding.tabLayout.tabCount) {
                val tab = binding.tabLayout.getTitleView(i)
                when {
                    tab.text.contains("新订单") -> {
                        tab.text = newOrderString
                    }

                    tab.text.contains("待接单") -> {
                        tab.text = waitReceiveString
                    }

                    tab.text.contains("待取货") -> {
                        tab.text = waitPickFoodString
                    }

                    tab.text.contains("配送中") -> {
                        tab.text = carrierString
                    }

                    tab.text.contains("异常单") -> {
                        tab.text = exceptionString
                    }

                    tab.text.contains("取消单") -> {
                        tab.text = repealString
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {

            // The first press, or any press more than 2000 ms after the last one, shows a toast
            // and is consumed. For example, presses at 10 000 and 11 500 ms finish the activity on
            // the second.
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast("再按一次退出程序")
                exitTime = System.currentTimeMillis()
                return true
            }
            // After finish the press still goes to the default handling.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
