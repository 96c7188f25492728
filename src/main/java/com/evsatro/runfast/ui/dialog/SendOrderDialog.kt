/*
 * Runs the full-screen dialog where a merchant chooses how one order, or a comma-joined batch of
 * order ids, is delivered. It offers the quoted delivery channels, merchant self-delivery, and the
 * fee, coupon, tip, weight, time and payment options that go with them. initVariables wires the
 * views and pushes the bundle's lists into the activity-scoped MainActivityViewModel. observe then
 * turns changes in selectDelivery, the delivery lists and the pay-way label into enabled states
 * and a bottom bar drawn by setBottomState from selectDeliveryList and sendMode. Pressing send
 * splits the selection into team, other-channel or self-delivery requests. A result that still
 * needs paying goes to a QR dialog, an app intent or an off-screen WebView, and onResume or the QR
 * dialog then re-checks the pay status and reports through callbacks.
 */
package com.evsatro.runfast.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.view.OptionsPickerView
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.SendOrderDialogBinding
import com.evsatro.runfast.databinding.SendOrderItemBinding
import com.evsatro.runfast.databinding.SendOrderMoneyBinding
import com.evsatro.runfast.global.EventAction
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.Delivery
import com.evsatro.runfast.model.MessageEvent
import com.evsatro.runfast.model.PayFeeDetail
import com.evsatro.runfast.model.QrCourier
import com.evsatro.runfast.model.QrCourierEvent
import com.evsatro.runfast.ui.calcRule.CalcRuleActivity
import com.evsatro.runfast.ui.flutter.MyFlutterActivity
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.ui.rider.RiderManagerActivity
import com.evsatro.runfast.utils.DialogUtils
import com.evsatro.runfast.utils.LogUtil
import com.evsatro.runfast.utils.PreTimeUtils
import com.evsatro.runfast.utils.TimeUtils
import com.evsatro.runfast.utils.ToastUtils
import com.evsatro.runfast.utils.max
import com.evsatro.runfast.utils.min
import com.evsatro.runfast.utils.round
import com.evsatro.runfast.utils.throttleClicks
import com.king.zxing.CameraScan
import com.king.zxing.CaptureActivity

import io.reactivex.disposables.CompositeDisposable

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.concurrent.thread

/**
 * State is split in two. The fragment-scoped SendOrderViewModel holds the selection, coupon, tips
 * and pay way. The activity-scoped MainActivityViewModel holds the channel lists and does the
 * quoting and sending, so those lists live as long as the host activity.
 */
class SendOrderDialog : BaseDialogFragment<SendOrderDialogBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): SendOrderDialog {
            return SendOrderDialog().also { it.arguments = bundle }
        }
    }

    /**
     * Receives outcomes as (code, message, dialog), with codes taken from MainActivityViewModel's
     * SEND_STATE_* and JUMP_* constants. Every call site invokes it null-safely, so results are
     * dropped when nobody has set it.
     */
    var callbacks: ((code: Int, msg: String, dialog: SendOrderDialog) -> Unit)? = null
    /**
     * Adapters for the three channel cards: 1 third-party, 2 platform, 3 self-built. The platform
     * and self-built ones stay null when their list is empty at start, which is why every use goes
     * through ?.
     */
    var coopDeliveryAdapter: Adapter? = null
    private var palatformDeliveryAdapter: Adapter? = null
    private var selfDeliveryAdapter: Adapter? = null
    private lateinit var adapter: Adapter
    /**
     * Built afresh by initWebView for each web payment and never added to a layout here; it only
     * follows the pay page's redirects through MyWebViewClient.
     */
    private lateinit var webView: WebView
    private lateinit var pickerViewPreTime: OptionsPickerView<String>
    private var isFromFlutter = false
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Expected delivery time as returned by PreTimeUtils.getPreTime, or 0 for deliver now.
     * setPreTime writes it, and it is sent as a string with self-delivery, other-channel sends and
     * personal-option quotes.
     */
    internal var preTime: Long = 0
    /**
     * Holds a single order id or several ids joined by commas. Every orderId.contains(",") check
     * in this class treats a comma as batch mode.
     */
    private var orderId = ""
        get() = field
        /**
         * Assigning re-lays out the header and asks viewModel.getPayAway for the id's pay options,
         * so it may only be set once binding exists. For example "101,102" hides the title, time,
         * fee list, weight and calc rule and shows the batch title and tvNotMoney, while "101" or
         * "" does the reverse.
         */
        private set(value) {
            field = value
            if (orderId.contains(",")) {
                //id有,号，表示是批量操作
                binding.tvTitle.visibility = View.GONE
                binding.llTitleTime.visibility = View.GONE
                binding.tvFromMark.visibility = View.GONE

                binding.tvBatchTitle.visibility = View.VISIBLE
                binding.rvMoney.visibility = View.GONE
                binding.tvNotMoney.visibility = View.VISIBLE
                binding.llWeight.visibility = View.GONE
                binding.tvCalcRule.visibility = View.GONE
            } else {
                binding.tvTitle.visibility = View.VISIBLE
                binding.llTitleTime.visibility = View.VISIBLE
                binding.tvFromMark.visibility = View.VISIBLE

                binding.tvBatchTitle.visibility = View.GONE
                binding.rvMoney.visibility = View.VISIBLE
                binding.tvNotMoney.visibility = View.GONE
                binding.llWeight.visibility = View.VISIBLE
                binding.tvCalcRule.visibility = View.VISIBLE
            }
            viewModel.getPayAway(orderId) { }
        }
    /**
     * Filled from a SEND_STATE_NEED_PAY result and read by payUrl and showQrDialog; an empty
     * string means that pay route is not available.
     */
    private var agoPayUrl = ""
    private var qrPayUrl = ""
    private var money = ""
    private var courier_name = ""
    private var courier_tel = ""
    private var logId = ""

    /**
     * Set by payUrl just before leaving for an external pay page. onResume reads it once and
     * clears it, so each return triggers exactly one pay-status check.
     */
    private var goToPay = false
    /**
     * The QR dialog most recently shown, kept so its own listeners can dismiss it; showQrDialog
     * overwrites it on each call.
     */
    private var qrPayDialog: QrPayDialog? = null
    val viewModel: SendOrderViewModel by viewModels()
    /**
     * Set only by onQrCourierEvent. Sends check isInitialized and pass an empty scan token while
     * no courier has been scanned.
     */
    private lateinit var qrCourier: QrCourier
    internal val mainViewModel: MainActivityViewModel by activityViewModels()

    /**
     * selfDelivery sets 1 and cancelSelfDelivery sets 0. sendDelivery and setBottomState branch on
     * it, and while it is 1 the deliveryList observer leaves every channel unselected.
     */
    private var sendMode = 0 //0：平台配送，1：商家自配送
    /**
     * Written by the isSelectPersonDelivery observer's quote callback: true only when that quote
     * succeeded while the option was SELECT. The single-order send passes "1" only when this is
     * true and clSpecially is visible.
     */
    var theInquiryWasSuccessful: Boolean = false//是否是询价成功的

    /**
     * The full-screen dialog style is set in onCreate, before the dialog is built, so the theme
     * applies to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    /**
     * attachToParent is false because the dialog attaches the root view itself.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): SendOrderDialogBinding {
        return SendOrderDialogBinding.inflate(inflater, container, false)
    }

    @SuppressLint("SetTextI18n")
    private fun observe() {
        // Reacts to the focused delivery. A non-null value means a channel was picked, so
        // self-delivery is turned off; null greys out coupon, pay way and the question button.
        // Only a delivery found in both coopDeliveryList and selectDeliveryList gets the status
        // handling below, but setBottomState and the main adapter refresh run for every value.
        viewModel.selectDelivery.observe(this) {
            if (it != null) {
                //选择了配送则取消自配送
                cancelSelfDelivery()
            } else {
                binding.llCoupon.isEnabled = false
                binding.llPayAway.isEnabled = false
                binding.btQuestion.isEnabled = false
                binding.btQuestion.alpha = 0F
                binding.btQuestion.isEnabled = false
                binding.tvCoupon.text = "无可用券"
                binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))
                binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
                binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
            }

            val deliveries = mainViewModel.coopDeliveryList.value ?: arrayListOf()
            if (deliveries.indexOf(it) != -1) {
                if (viewModel.selectDeliveryList.indexOf(it) != -1) {
                    // Only channel "4" entries get per-status handling; a null value or any other
                    // channel falls to the greyed branch further down.
                    if (it != null && it.channel == "4") {
                        // Status 204 greys the controls exactly as the null case does.
                        if (it.status == "204") {
                            //不可用
                            binding.llCoupon.isEnabled = false
                            binding.llPayAway.isEnabled = false
                            binding.btQuestion.isEnabled = false
                            binding.btQuestion.alpha = 0F
                            binding.btQuestion.isEnabled = false
                            binding.tvCoupon.text = "无可用券"
                            binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))
                            binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                            binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
                            binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                        } else if (it.status == "311") {
                            binding.llCoupon.isEnabled = false
                            binding.llPayAway.isEnabled = false
                            binding.btQuestion.isEnabled = false
                            binding.btQuestion.alpha = 0F
                            binding.btQuestion.isEnabled = false
                            binding.tvCoupon.text = "无可用券"
                            binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))
                            binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                            binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
                            binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                            setBottomState(null)
                            binding.tvSelfDelivery.visibility = View.VISIBLE
                            binding.tvSelfDelivery.text = "送达后结算"
                            binding.tvNoDeliveriesBottom.visibility = View.GONE
                            binding.viewBlue.visibility = View.VISIBLE
                            binding.tvSendOrder.visibility = View.VISIBLE
                        } else if (it.status == "312") {
                            binding.llCoupon.isEnabled = false
                            binding.llPayAway.isEnabled = false
                            binding.btQuestion.isEnabled = true
                            binding.btQuestion.alpha = 1F
                            binding.btQuestion.isEnabled = true
                            binding.tvCoupon.text = "无可用券"
                            binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))
                            binding.tvCoupon.isEnabled = false
                            binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                            binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
                            setBottomState(null)
                            binding.tvSelfDelivery.visibility = View.VISIBLE
                            binding.tvSelfDelivery.text = it.delivery_name
                            binding.tvNoDeliveriesBottom.visibility = View.GONE
                            binding.viewBlue.visibility = View.VISIBLE
                            binding.tvSendOrder.visibility = View.VISIBLE
                        } else {
                            // Any other status enables coupon, pay way and the question button.
                            // For a batch, the coupon text is still locked to 无可用券.
                            binding.llCoupon.isEnabled = true
                            binding.llPayAway.isEnabled = true
                            binding.btQuestion.isEnabled = true
                            binding.btQuestion.alpha = 1F
                            //是多配送要禁用优惠券
                            if (orderId.contains(",")) {
                                binding.tvCoupon.text = "无可用券"
                                binding.tvCoupon.isEnabled = false
                                binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))

                            } else {
                                binding.tvCoupon.isEnabled = true
                                binding.tvCoupon.setTextColor(resources.getColor(R.color.black_text_main))
                            }
                            binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_text)
                            binding.tvPayAway.setTextColor(resources.getColor(R.color.black_text_main))
                            binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_text)
                            // Parses fee_desc into fee rows. A malformed value yields null, which
                            // leaves the breakdown shown before unchanged instead of clearing it.
                            var feeDetailList = try {
                                JSON.parseArray(it.fee_desc, PayFeeDetail::class.java)
                            } catch (e: Exception) {
                                null
                            }
                            // setMoneyList replaces the rows, then a row of type "-1" labelled 小费
                            // is appended when tips are positive. The notify is needed because
                            // MoneyList reads viewModel.moneyList directly.
                            if (feeDetailList != null) {
                                viewModel.setMoneyList(feeDetailList)
                                if (viewModel.tips > 0) viewModel.moneyList.add(PayFeeDetail().also { m ->
                                    m.type = "-1"
                                    m.type_desc = "小费"
                                    m.money = viewModel.tips.toString()
                                })
                                binding.rvMoney.adapter?.notifyDataSetChanged()
                            }
                        }
                        // totalFee counts selected channel-4 fees plus tips; a zero total makes
                        // disPayWay lock the pay way to a no-charge label.
                        if (totalFee == 0f) {
                            disPayWay()
                        }
                        // The coupon label follows the focused delivery's coupon_desc, so it is
                        // refreshed every time focus changes.
                        viewModel.setSelectCoupon(it.coupon_desc)
                    } else {
                        binding.llCoupon.isEnabled = false
                        binding.llPayAway.isEnabled = false
                        binding.btQuestion.isEnabled = false
                        binding.btQuestion.alpha = 0F
                        binding.btQuestion.isEnabled = false
                        binding.tvCoupon.text = "无可用券"
                        binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))
                        binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                        binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
                        binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                    }
                } else {
                    binding.llCoupon.isEnabled = false
                    binding.llPayAway.isEnabled = false
                    binding.btQuestion.isEnabled = false
                    binding.btQuestion.alpha = 0F
                    binding.btQuestion.isEnabled = false
                    binding.tvCoupon.text = "无可用券"
                    binding.tvCoupon.setTextColor(resources.getColor(R.color.grey_light_D8))
                    binding.ivCouponInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                    binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
                    binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
                }
            }
            setBottomState(it)
            adapter.notifyDataSetChanged()
        }
        // Rebuilds the selection from a new quote list. The channel focused before is kept if it
        // is still present; otherwise the first entry usable by status is chosen, meaning channel
        // 4 with 200 or 311, or any 312. first throws NoSuchElementException when nothing matches,
        // and the try turns that into null.
        mainViewModel.deliveryList.observe(this) {
            // Clearing first means that at most one entry is selected after a new list arrives.
            viewModel.selectDeliveryList.clear()
            if (it != null) {
                var data = try {
                    it.first { it.channel == viewModel.selectDelivery.value?.channel }
                } catch (e: Exception) {
                    null
                }
                // The second test matters: with nothing focused, the channel compared above is
                // null and could match an entry whose channel is null.
                if (data == null || viewModel.selectDelivery.value == null) {
                    data = try {
                        it.first { ((it.channel == "4" && (it.status == "200" || it.status == "311")) || it.status == "312") }
                    } catch (e: Exception) {
                        null
                    }
                }
                if (sendMode == 1) {
                    //商家自配送时默认不选中第三方配送
                    viewModel.setSelectDelivery(null)
                } else {
                    // data may still be null here. The selection then stays empty, and the null
                    // focus greys the controls through the selectDelivery observer.
                    if (data != null) viewModel.selectDeliveryList.add(data)
                    viewModel.setSelectDelivery(data)
                    coopDeliveryAdapter?.notifyDataSetChanged()
                    adapter.notifyDataSetChanged()
                }
            }
            // Runs for every emission, null included, so the empty-list notice is recomputed after
            // each change.
            loadData()
        }

        // Each quote result resets the bottom bar and reassigns orderId, which re-runs the layout
        // switch and pay-away fetch in its setter. A null orderId becomes "", which counts as
        // single mode.
        mainViewModel.deliveryFee.observe(this) {
            setBottomState(null)
            orderId = it.orderId ?: ""
            binding.tvFromMark.text = it.order_from + " #" + it.order_mark
            binding.tvSendTime.text = TimeUtils.getMDHMDate(it.order_time)
            // A time the user picked wins over the quote's pre_times, which is in seconds and
            // compared with now in seconds. A value of 0 or less passes "0", a past value passes
            // 立即送达, and a later one is formatted by PreTimeUtils. Both of the first two leave
            // preTime at 0, since neither string contains a colon.
            if (!viewModel.isUserSelectTime)
                setPreTime(
                    if (it.pre_times > 0)
                        if (it.pre_times < (Date().time / 1000)) "立即送达"
                        else
                            PreTimeUtils.getPreTims(it.pre_times)
                    else
                        "0"
                )
            // is_mt_focus_order 1 hides the self-delivery section; the weight and tips listeners
            // also refuse changes for such orders.
            if (it.is_mt_focus_order == 1) setSelfVisble(false)
        }
        // log_id "0" and "-1" get fixed labels, any other id shows the coupon's own coupon_desc,
        // and a null coupon shows 无可用券.
        viewModel.selectCoupon.observe(this) {
            it?.let {
                binding.tvCoupon.text = when (it.log_id) {
                    "0" -> "不使用优惠券"
                    "-1" -> "无可用券"
                    else -> {
                        it.coupon_desc
                    }
                }
            } ?: run {
                binding.tvCoupon.text = "无可用券"
            }
        }

        // The special-delivery row appears only when the text is non-empty, the caller did not
        // pass isHideSpecially as true, and at least one cooperative delivery exists.
        mainViewModel.speciallyDesc.observe(this) {
            if (it != "" && arguments?.getBoolean("isHideSpecially", false) != true && mainViewModel.coopDeliveryList.value?.isNotEmpty() == true) {
                binding.clSpecially.visibility = View.VISIBLE
                binding.tvSpeciallyDesc.text = it
                // The listener is attached again on each emission. Toggling from INIT goes to
                // SELECT, because INIT is not SELECT.
                binding.clSpecially.throttleClicks {
                    // 切换个人配送的选中状态
                    viewModel.isSelectPersonDelivery.value =
                        if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value) PersonDeliveryType.UNSELECT.value
                        else PersonDeliveryType.SELECT.value
                }
            } else {
                binding.clSpecially.visibility = View.GONE
            }
        }

        mainViewModel.speciallyTime.observe(this) {
            if (it != "") {
                binding.tvSpeciallyLabel.text = it
                binding.tvSpeciallyLabel.visibility = View.VISIBLE
            } else {
                binding.tvSpeciallyLabel.visibility = View.GONE
            }
        }

        // INIT is the untouched state and triggers nothing. SELECT or UNSELECT updates the icon
        // and hint text, then re-quotes with the current preTime and the new value; value!! holds
        // because the value was just compared.
        viewModel.isSelectPersonDelivery.observe(this) {
            if (it != PersonDeliveryType.INIT.value) {
                binding.ivSpecially.setImageResource(if (it == PersonDeliveryType.SELECT.value) R.mipmap.iv_check_specially else R.mipmap.iv_un_check_specially)
                binding.tvSpeciallyText.visibility = if (it == PersonDeliveryType.SELECT.value) View.VISIBLE else View.GONE
                mainViewModel.getServerDelivery(orderId, null, preTime.toString(), null, null, viewModel.isSelectPersonDelivery.value!!, false) { isSuccess ->
                    theInquiryWasSuccessful = isSuccess && it == PersonDeliveryType.SELECT.value
                }
            }
        }

        // These observers use it!!, so posting null to any of the three lists throws. The adapters
        // take the new list by reference and redraw.
        mainViewModel.coopDeliveryList.observe(this) {
            coopDeliveryAdapter?.deliveries = it!!
            coopDeliveryAdapter?.notifyDataSetChanged()
        }
        mainViewModel.selfDeliveryList.observe(this) {
            selfDeliveryAdapter?.deliveries = it!!
            selfDeliveryAdapter?.notifyDataSetChanged()
        }
        mainViewModel.palatformDeliveryList.observe(this) {
            palatformDeliveryAdapter?.deliveries = it!!
            palatformDeliveryAdapter?.notifyDataSetChanged()
        }



        // The balance is shown as its raw string after ￥, with no formatting.
        viewModel.platformBalance.observe(this) { binding.tvAccountBalance.text = "平台运力账户余额：￥$it" }
        // Emits an initial null when nothing is focused yet, so the selectDelivery observer sets
        // up the greyed starting state.
        if (viewModel.selectDelivery.value == null) viewModel.setSelectDelivery(null)
        // With a delivery focused and a zero total, any label other than the two no-charge ones is
        // replaced through disPayWay, which posts one of those two back. Excluding them is what
        // keeps this observer from calling disPayWay again on its own result. The 扣储备金 label also
        // shows the stored balance.
        viewModel.showPayAwayString.observe(this) {
            binding.tvPayAway.text = it
            if (viewModel.selectDelivery.value != null && totalFee == 0f && it != "扣储备金" && it != "事后结算")
                disPayWay()
            if (it.contains("扣储备金"))
                binding.tvMoney.text = "(￥${viewModel.balance})"
            else
                binding.tvMoney.text = ""
        }

        // The self-delivery section shows only when the merchant has it open. If select_self is
        // true as well, the merchant-as-rider option (type 0) is selected at once.
        viewModel.isOpenSelfDelivery.observe(this) {
            setSelfVisble(it == true)
            if (it == true && arguments?.getBoolean("select_self") == true) {
                selfDelivery(0)
            }
        }

        // A rider with no id or no name falls back to the add-courier prompt.
        viewModel.selfRider.observe(this) {
            binding.tvAddCourierInfo.text = if (it?.id == null || it.courier_name == null) "点击添加配送员信息" else it.courier_name + " " + it.courier_tel
        }
    }

    /**
     * Shows or hides the self-delivery title, divider and row together.
     */
    private fun setSelfVisble(show: Boolean) {
        binding.llSelfTitle.visibility = if (show) View.VISIBLE else View.GONE
        binding.viewSelfDivider.visibility = if (show) View.VISIBLE else View.GONE
        binding.llSelfDelivery.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Sum of fee over selected channel-4 deliveries, plus tips; other channels are left out. For
     * example, fees "5.5" and "2" on channel 4 with tips 1 give 8.5. BigDecimal(fee) throws
     * NumberFormatException on a non-numeric fee.
     */
    private val totalFee: Float
        get() {
            var totalFee = BigDecimal(0)
            viewModel.selectDeliveryList.forEach {
                if (it.channel == "4") {
                    totalFee += BigDecimal(it.fee)
                }
            }
            return totalFee.toFloat() + viewModel.tips
        }

    /**
     * A zero total locks the pay way and sets its label from payAway: "2" maps to 扣储备金 and
     * anything else to 事后结算. A non-zero total unlocks it and shows it in black.
     */
    private fun disPayWay() {
        if (totalFee == 0f) {
            binding.llPayAway.isEnabled = false
            binding.tvPayAway.setTextColor(resources.getColor(R.color.grey_light_D8))
            binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.grey_light_D8)
            when (viewModel.payAway) {
                "2" -> viewModel.setShowPayAwayString("扣储备金")
                "1" -> viewModel.setShowPayAwayString("事后结算")
                else -> viewModel.setShowPayAwayString("事后结算")
            }
        } else {
            binding.llPayAway.isEnabled = true
            binding.tvPayAway.setTextColor(resources.getColor(R.color.black))
            binding.ivPayAwayInto.imageTintList = resources.getColorStateList(R.color.black)
        }
    }

    /**
     * Registers only if not already registered, because EventBus throws on a second registration
     * of the same subscriber. Together with the unregister in onDestroyView, events reach
     * onQrCourierEvent only between these calls.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.d("WJ", "onStart() called")
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Unregisters from EventBus. Any exception is swallowed so that view teardown continues.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Delivered on the main thread, so binding can be touched here. The stored courier's scanToken
     * is sent with the next order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQrCourierEvent(event: QrCourierEvent) {
        qrCourier = event.qrCourier
        binding.tvQrCourierName.text = qrCourier.userName
    }

    /**
     * Order matters here. observe runs first, then orderId is set (its setter needs binding and
     * viewModel), then the argument lists are pushed into mainViewModel, whose observers draw the
     * lists and bar.
     */
    override fun initVariables() {
        observe()
        viewModel.getMerchantInfo()
        compositeDisposable = CompositeDisposable()
        orderId = arguments?.getString("orderId") ?: ""
        // 商户有扫码骑手权限且不是重新发单时显示
        binding.llQrCourier.visibility =
            if ((GlobalVariables.merchant?.scan_courier_auth ?: "0") == "1" && arguments?.getBoolean("isReSend", false) == false) View.VISIBLE else View.GONE
        binding.llQrCourier.throttleClicks {
            scanCourier.launch(Intent(mActivity, CaptureActivity::class.java))
        }


        // deliveryList and coopDeliveryList both start from the same coopDeliveryList argument; a
        // missing key passes null.
        mainViewModel.setDeliveryList(arguments?.getParcelableArrayList("coopDeliveryList"))
        mainViewModel.setCoopDeliveryList(arguments?.getParcelableArrayList("coopDeliveryList"))
        mainViewModel.setPalatformDeliveryList(arguments?.getParcelableArrayList("palatformDeliveryList"))
        mainViewModel.setSelfDeliveryList(arguments?.getParcelableArrayList("selfDeliveryList"))
        mainViewModel.setSpeciallyDesc(arguments?.getString("speciallyDesc") ?: "")
        mainViewModel.setSpeciallyTime(arguments?.getString("speciallyTime") ?: "")
        binding.tvFromMark.text = arguments?.getString("order_from") + " #" + arguments?.getString("order_mark")
        isFromFlutter = arguments?.getBoolean("is_from_flutter") ?: false
        binding.tvSendTime.text = TimeUtils.getMDHMDate(arguments?.getLong("order_time", 0) ?: 0)
        var preTimeLong: Long = arguments?.getLong("pre_times", 0) ?: 0
        setSelfVisble(arguments?.getBoolean("show_self", true) ?: true)

        // From Flutter, the host handles the recharge jump through callbacks; otherwise a
        // MyFlutterActivity opens on the payMoney module.
        binding.tvTopUp.throttleClicks {
            if (isFromFlutter) callbacks?.invoke(MainActivityViewModel.JUMP_RECHARGE, "", this@SendOrderDialog)
            else requireContext().startActivity(
                Intent(requireContext(), MyFlutterActivity::class.java)
                    .putExtra("module", "payMoney")
            )
        }
        // pre_times is in seconds and compared with now in seconds; 0 or a past value shows 立即送达,
        // which leaves preTime at 0.
        setPreTime(
            if (preTimeLong > 0 && (preTimeLong >= (Date().time / 1000))) PreTimeUtils.getPreTims(preTimeLong)
            else "立即送达"
        )
        // The time shown is also the one that re-quotes and sends carry.
        viewModel.timeIndex = preTime
        //如果要开启特殊快送
        if ((GlobalVariables.merchant?.is_special_delivery ?: "0") == "1") mainViewModel.getServerDelivery(orderId, null, preTime.toString(), null, null, "1", true, null)

        // viewEmpty is the area outside the sheet. Tapping it or the close button dismisses
        // without invoking callbacks.
        binding.viewEmpty.setOnClickListener { dismiss() }
        binding.btnClose.setOnClickListener { dismiss() }
        binding.llPreTime.setOnClickListener { pickerViewPreTime.show() }
        // From Flutter, the host handles the jump through callbacks; otherwise a native
        // MyFlutterActivity opens. Either way the dialog closes.
        binding.llDeliveryAuth.setOnClickListener {
            if (isFromFlutter) callbacks?.invoke(MainActivityViewModel.JUMP_TEAM_DELIVERY, "", this@SendOrderDialog)
            else startActivity(
                Intent(mActivity, MyFlutterActivity::class.java)
                    .putExtra("module", "deliveryHomePage")
            )
            dismiss()
        }
        binding.tvSendOrder.setOnClickListener { sendDelivery() }
        binding.tvAddCourierInfo.setOnClickListener { addCourierInfo() }
        binding.llSelfDelivery.setOnClickListener { selfDelivery(0) }
        binding.llSelfOther.setOnClickListener { selfDelivery(1) }

        // The platform and self-built cards appear only when their initial list is non-empty. When
        // a list starts empty, its adapter stays null and the matching observer updates nothing.
        adapter = Adapter(ArrayList(mainViewModel.deliveries), 1)
        coopDeliveryAdapter = Adapter(mainViewModel.coopDeliveryList.value ?: arrayListOf(), 1)
        binding.recyclerView.adapter = coopDeliveryAdapter
        if (mainViewModel.palatformDeliveryList.value?.isNotEmpty() == true) {
            palatformDeliveryAdapter = Adapter(mainViewModel.palatformDeliveryList.value ?: arrayListOf(), 2)
            binding.rvPalatform.adapter = palatformDeliveryAdapter
            binding.cvPalatform.visibility = View.VISIBLE
        }
        if (mainViewModel.selfDeliveryList.value?.isNotEmpty() == true) {
            selfDeliveryAdapter = Adapter(mainViewModel.selfDeliveryList.value ?: arrayListOf(), 3)
            binding.rvSelfBuilt.adapter = selfDeliveryAdapter
            binding.cvSelfBuilt.visibility = View.VISIBLE
        }

        binding.llWeight.setOnClickListener {
            if (mainViewModel.deliveryFee.value?.is_mt_focus_order == 1) {
                toast("请前往美团聚合商户端操作修改重量")
                return@setOnClickListener
            }
            // The weight is read back from its label. Text that is not an integer after stripping
            // "kg" falls back to 1; for example "1.5kg" throws on toInt and becomes 1.
            var weight = try {
                binding.tvWeight.text.toString().replace("kg", "").toInt()
            } catch (e: Exception) {
                1
            }
            // A new weight is written to the label first, because getServerDelivery reads the
            // weight from that text.
            WeightDialog().show(childFragmentManager, weight) { newWeight, _, _ ->
                binding.tvWeight.text = "${newWeight}kg"
                getServerDelivery()
            }
        }
        // Both the question button and cancel flip between the main panel and the fee breakdown.
        binding.btQuestion.setOnClickListener { changeShowView() }
        binding.tvCancel.setOnClickListener { changeShowView() }
        binding.tvCalcRule.setOnClickListener {
            startActivity(
                Intent(requireActivity(), CalcRuleActivity::class.java)
                    .putExtra("calcDesc", viewModel.selectDelivery.value?.fee_desc)
            )
        }
        // The current coupon_id preselects the dialog, or "-1" when there is none, and payFee
        // defaults to "0". A chosen coupon triggers a re-quote so the fees reflect it.
        binding.llCoupon.setOnClickListener {
            val couponId = viewModel.selectDelivery.value?.coupon_id
            SelectCouponDialog().apply {
                arguments = Bundle().apply {
                    putString("payFee", viewModel.selectDelivery.value?.coupon_desc?.primary_merchant_pay_fee ?: "0")
                }
            }.show(childFragmentManager, couponId ?: "-1") { coupon ->
                viewModel.setSelectCoupon(coupon)
                getServerDelivery()
            }
        }
        // MoneyList reads viewModel.moneyList on each bind.
        binding.rvMoney.layoutManager = LinearLayoutManager(context)
        binding.rvMoney.adapter = MoneyList()
        // AppointmentTimeDialog reports the chosen time through SendOrderDialogPreTimeSelected,
        // which is handed this dialog.
        binding.llPreTime.setOnClickListener {
            AppointmentTimeDialog().show(childFragmentManager, SendOrderDialogPreTimeSelected(this))
        }
        // The chosen label goes to showPayAwayString, whose observer updates the text and the
        // balance hint.
        binding.llPayAway.setOnClickListener {
            StringListDialog().show(childFragmentManager, viewModel.payList) { _, text ->
                viewModel.setShowPayAwayString(text)
            }
        }
        // Tips feed both totalFee and the fee text, so the quote is re-requested with the new
        // amount.
        binding.llTips.setOnClickListener {
            if (mainViewModel.deliveryFee.value?.is_mt_focus_order == 1) {
                toast("请前往美团聚合商户端操作追加小费")
                return@setOnClickListener
            }
            AddMoneyDialog().show(childFragmentManager, viewModel.tips) { tips, _, _ ->
                viewModel.tips = tips
                getServerDelivery()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun getServerDelivery() {
        mainViewModel.getServerDelivery(
            orderId,
            binding.tvWeight.text.toString().replace("kg", ""),
            viewModel.timeIndex.toString(),
            viewModel.selectCouponId,
            viewModel.tips.toString(),
            if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value) viewModel.isSelectPersonDelivery.value!! else PersonDeliveryType.UNSELECT.value,
            false,
            null
        )
        // Merchants with is_special_delivery "1" get a second quote, with the option forced to "1"
        // and the boolean flag true.
        if ((GlobalVariables.merchant?.is_special_delivery ?: "0") == "1") {
            mainViewModel.getServerDelivery(orderId, binding.tvWeight.text.toString().replace("kg", ""), viewModel.timeIndex.toString(), viewModel.selectCouponId, viewModel.tips.toString(), "1", true, null)
        }
    }

    /**
     * Swaps the main panel (linearLayoutCompat plus llButtonList) for the fee breakdown
     * clMoneyList, or back. The incoming view slides up from its own height over 200 ms.
     */
    fun changeShowView() {
        if (binding.linearLayoutCompat.visibility == View.VISIBLE) {
            // clearAnimation drops the fillAfter transform kept from the previous swap.
            binding.linearLayoutCompat.clearAnimation()
            binding.clMoneyList.clearAnimation()

            binding.clMoneyList.alpha = 0f
            binding.clMoneyList.visibility = View.VISIBLE
            binding.linearLayoutCompat.visibility = View.GONE
            binding.llButtonList.visibility = View.GONE
            // post waits for layout, because height is still 0 right after the view becomes
            // VISIBLE. Alpha stays 0 until the animation starts, so the view does not flash in its
            // final place for that frame.
            binding.clMoneyList.post {
                binding.clMoneyList.startAnimation(
                    TranslateAnimation(
                        0f, 0f, binding.clMoneyList.height.toFloat(), 0f
                    ).apply {
                        duration = 200
                        fillAfter = true
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                                binding.clMoneyList.alpha = 1f
                            }

                            override fun onAnimationEnd(animation: Animation?) {}

                            override fun onAnimationRepeat(animation: Animation?) {}
                        })
                    })
            }
        } else {
            binding.clMoneyList.clearAnimation()
            binding.linearLayoutCompat.clearAnimation()
            binding.linearLayoutCompat.alpha = 0f
            binding.linearLayoutCompat.visibility = View.VISIBLE
            binding.llButtonList.visibility = View.VISIBLE
            binding.clMoneyList.visibility = View.GONE
            binding.linearLayoutCompat.post {
                binding.linearLayoutCompat.startAnimation(
                    TranslateAnimation(
                        0f, 0f, binding.linearLayoutCompat.height.toFloat(), 0f
                    ).apply {
                        duration = 200
                        fillAfter = true
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {
                                binding.linearLayoutCompat.alpha = 1f
                            }

                            override fun onAnimationEnd(animation: Animation?) {}

                            override fun onAnimationRepeat(animation: Animation?) {}
                        })
                    })
            }
        }
    }

    /**
     * Redraws the bar for an already-focused delivery and then the empty-list notice.
     */
    override fun fetchData() {
        mainViewModel.deliveries.filter { it.status == "200" }.forEach { delivery ->
            viewModel.selectDelivery.value?.let {
                if (it.delivery == delivery.delivery) {

                }
            }
        }
        viewModel.selectDelivery.value?.let { setBottomState(it) }
        loadData()
    }

    /**
     * isReSend changes only the notice text. Its visibility still depends on whether
     * mainViewModel.deliveries is empty.
     */
    private fun loadData() {
        if (arguments?.getBoolean("isReSend", false) == true) {
            binding.tvNoDeliveries.text = "订单已发往配送团队，请选择其他配送"
        }

        if (mainViewModel.deliveries.isEmpty())
            binding.tvNoDeliveries.visibility = View.VISIBLE
        else
            binding.tvNoDeliveries.visibility = View.GONE
    }

    /**
     * Hides every bottom-bar variant, then shows exactly one.
     */
    private fun setBottomState(delivery: Delivery?) {
        binding.tvNoDeliveriesBottom.visibility = View.GONE
        binding.tvMultiDeliveries.visibility = View.GONE
        binding.llSingleDelivery.visibility = View.GONE
        binding.viewBlue.visibility = View.GONE
        binding.tvSendOrder.visibility = View.GONE
        binding.tvSelfDelivery.visibility = View.GONE
        binding.btQuestion.visibility = View.GONE

        // The cases are tested in order: batch with a selection, self mode, no channels at all,
        // nothing selected, then the single-delivery fee row. A batch therefore wins over
        // sendMode. For example, orderId "1,2" with three channels selected shows 已选择3个渠道.
        if (orderId.contains(",") && viewModel.selectDeliveryList.size > 0) {
            if (viewModel.selectDeliveryList.size == 1) {
                binding.btQuestion.isEnabled = true
                binding.btQuestion.alpha = 1F
                binding.btQuestion.visibility = View.VISIBLE
                binding.tvSelfDelivery.text = "发往" + viewModel.selectDeliveryList[0].delivery_name
            } else
                binding.tvSelfDelivery.text = "已选择${viewModel.selectDeliveryList.size}个渠道"
            binding.tvSelfDelivery.visibility = View.VISIBLE
            binding.viewBlue.visibility = View.VISIBLE
            binding.tvSendOrder.visibility = View.VISIBLE
            return
        }
        if (sendMode == 1) {
            binding.tvSelfDelivery.visibility = View.VISIBLE
            binding.tvSelfDelivery.text = "商家自配送"
            binding.viewBlue.visibility = View.VISIBLE
            binding.tvSendOrder.visibility = View.VISIBLE
            return
        }
        // Each of the three lists counts as empty when it is null.
        if ((mainViewModel.coopDeliveryList.value?.size ?: 0) == 0 && (mainViewModel.selfDeliveryList.value?.size ?: 0) == 0 && (mainViewModel.palatformDeliveryList.value?.size ?: 0) == 0) {
            binding.tvNoDeliveriesBottom.visibility = View.VISIBLE
            binding.tvNoDeliveriesBottom.text = "暂无配送平台可选择"
        } else if (viewModel.selectDeliveryList.size == 0) {
            binding.tvNoDeliveriesBottom.visibility = View.VISIBLE
            binding.tvNoDeliveriesBottom.text = "请选择配送平台"
        } else {
            binding.llSingleDelivery.visibility = View.VISIBLE
            setTvFeeText(delivery?.fee ?: "")
            binding.viewBlue.visibility = View.VISIBLE
            binding.tvSendOrder.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the fee over every selected delivery plus tips, rounded to two places. It gives one
     * value when min equals max and a min-max range otherwise; for example fees "8" and "12.5"
     * with tips 2 give 10 and 14.5. A fee that does not parse counts as 0.
     */
    fun setTvFeeText(fee: String) {
        val arr =
            ArrayList<BigDecimal>().also {
                for (del in viewModel.selectDeliveryList) {
                    it.add(
                        try {
                            BigDecimal(del.fee)
                        } catch (e: Exception) {
                            BigDecimal(0)
                        }
                    )
                }
            }
        // Any exception while building the text shows "0".
        try {
            val max = (arr.max() ?: BigDecimal(0))
            val min = (arr.min() ?: BigDecimal(0))
            binding.tvFee.text = if (max.compareTo(min) == 0)
                BigDecimal(max.toDouble() + viewModel.tips).round(2).toPlainString()
            else
                BigDecimal(min.toDouble() + viewModel.tips).round(2).toPlainString() + "-" + BigDecimal(max.toDouble() + viewModel.tips).round(2).toPlainString()
        } catch (e: Exception) {
            binding.tvFee.text = "0"
        }
        // The pay-way lock is re-evaluated after every fee change.
        disPayWay()
    }

    /**
     * Accepts "0", a label such as 立即送达, or a formatted time. "0" displays as 立即送达, and tvPreTimes
     * strips 送达 before appending it, so the word appears once.
     */
    fun setPreTime(preTimes: String) {
        binding.tvPreTime.text = if (preTimes == "0") "立即送达" else preTimes
        binding.tvPreTimes.text = if (preTimes == "0") "立即送达" else "${preTimes.replace("送达", "")}送达"
        // Only text containing ':' is parsed, after 送达 is removed; any label without a time leaves
        // preTime at 0.
        preTime = if (preTimes.contains(":"))
            PreTimeUtils.getPreTime(preTimes.replace("送达", "")) else 0
    }

    /**
     * Platform mode sends the selected channels. Self mode needs a name and phone, taken from the
     * merchant for selfType 0 or from the chosen rider for selfType 1.
     */
    private fun sendDelivery() {
        if (sendMode == 0) {
            sendDeliveryOrder()
        } else {
            // An empty name or phone stops the send with a toast before any request goes out.
            val name = (if (viewModel.selfType == 0) viewModel.merchant?.merchant_name else viewModel.selfRider.value?.courier_name)
            if (name.isNullOrEmpty()) {
                toast("骑手姓名不能为空")
                return
            }
            val phone = (if (viewModel.selfType == 0) viewModel.merchant?.contact_tel else viewModel.selfRider.value?.courier_tel)
            if (phone.isNullOrEmpty()) {
                toast("骑手电话不能为空")
                return
            }
            showProgressDialog()
            // The progress dialog closes on every reply, before the reply is inspected.
            mainViewModel.selfDeliveryOrder(orderId, name, phone, preTime.toString()) { code, msg, res ->
                dismissProgressDialog()
                // A single order reacts only to SEND_STATE_SUCCESS, with a confirm dialog whose
                // button reports to callbacks and closes; other codes get no handling here. A
                // batch reply carries success, fail and total counts as strings. Above 10 orders
                // it only toasts and sets isBatch to false; otherwise SendStateDialog lists the
                // counts.
                if (!orderId.contains(",")) {
                    if (code == MainActivityViewModel.SEND_STATE_SUCCESS) {
                        DialogUtils.show(
                            this@SendOrderDialog,
                            content = "自配送下单成功！",
                            confirmText = "知道了",
                            onConfirm = {
                                callbacks?.invoke(code, msg, this@SendOrderDialog)
                                dismiss()
                            },
                            tag = "sendSuccess"
                        )
                    }
                } else {
                    // 批量自配送
                    val success = res.getString("success_count")
                    val fail = res.getString("fail_count")
                    val total = res.getString("total_count")
                    if (total.toInt() > 10) {
                        toast("操作成功")
                        mainViewModel.isBatch.postValue(false)
                    } else {
                        SendStateDialog().show(childFragmentManager, total, success, fail) {
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the selection by channel. Channel "4" entries go through teamSendDeliveryOrder, which
     * uses only the first one. All others are sent in one request with their delivery ids joined
     * by commas, for example "a,b". Both requests can go out from one tap.
     */
    private fun sendDeliveryOrder() {
        val teamSendList = ArrayList<Delivery>()
        val otherSendList = ArrayList<Delivery>()
        viewModel.selectDeliveryList.forEach {
            if (it.channel == "4") teamSendList.add(it)
            else otherSendList.add(it)
        }
        if (teamSendList.isNotEmpty()) teamSendDeliveryOrder(teamSendList[0])
        if (otherSendList.isNotEmpty()) otherSendDeliveryOrder(
            otherSendList.map { it.delivery }.joinToString(","))
    }

    /**
     * A batch sends only orderId, time index and tips. A total over 10 toasts and closes;
     * otherwise SendStateDialog shows the counts and closes the dialog from its callback.
     */
    private fun teamSendDeliveryOrder(delivery: Delivery) {
        if (orderId.contains(",")) {
            showProgressDialog()
            // Reply counts arrive as strings, and total is compared as an Int.
            mainViewModel.batchSendOrders(
                orderId,
                viewModel.timeIndex.toString(),
                viewModel.tips.toString()
            ) { result ->
                dismissProgressDialog()
                val success = result.getString("success_count")
                val fail = result.getString("fail_count")
                val total = result.getString("total_count")
                if (total.toInt() > 10) {
                    toast("操作成功")
                    dismiss()
                } else {
                    SendStateDialog().show(childFragmentManager, total, success, fail) {
                        dismiss()
                    }
                }
            }
        } else {
            //不是多配送则走普通的发单接口
            mainViewModel.sendOrder(
                orderId,
                viewModel.payType,
                delivery.delivery,
                delivery.coupon_id,
                binding.tvWeight.text.toString().replace("kg", ""),
                viewModel.timeIndex.toString(),
                viewModel.tips.toString(),
                if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value && theInquiryWasSuccessful) if (binding.clSpecially.visibility == View.VISIBLE) "1" else "0" else "0",
                if (::qrCourier.isInitialized) qrCourier.scanToken else ""
            ) { code, payLogId, agoUrl, message, qrUrl, payMoney ->
                when (code) {
                    // The error is both reported to the host and shown to the user, and the dialog
                    // stays open for another attempt.
                    MainActivityViewModel.SEND_STATE_OTHER_ERROR -> {
                        callbacks?.invoke(MainActivityViewModel.SEND_STATE_OTHER_ERROR, message ?: "", this@SendOrderDialog)
                        DialogUtils.show(
                            this@SendOrderDialog,
                            content = message,
                            confirmText = "知道了",
                            onConfirm = { },
                            tag = "otherErrorDialog"
                        )
                    }
                    // Only forwarded to the host; this dialog stays as it is.
                    MainActivityViewModel.SEND_STATE_NOT_RESERVES -> callbacks?.invoke(MainActivityViewModel.SEND_STATE_NOT_RESERVES, "", this@SendOrderDialog)
                    // SEND_STATE_NEED_PAY means payment is still needed. A QR URL takes priority
                    // over the web pay URL in payUrl.
                    MainActivityViewModel.SEND_STATE_NEED_PAY -> {
                        // 需要支付
                        qrPayUrl = qrUrl ?: ""
                        agoPayUrl = agoUrl ?: ""
                        logId = payLogId ?: ""
                        money = payMoney ?: ""
                        payUrl()
                    }
                    // Codes not listed in this when are ignored.
                    MainActivityViewModel.SEND_STATE_SUCCESS -> {
                        toast("发往配送成功")
                        callbacks?.invoke(MainActivityViewModel.SEND_STATE_SUCCESS, "", this@SendOrderDialog)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * channel is the comma-joined delivery ids built by sendDeliveryOrder. Success toasts, reports
     * and closes; failure reports failMessage and keeps the dialog open.
     */
    private fun otherSendDeliveryOrder(channel: String) {
        mainViewModel.sendDeliveryOrder(
            orderId,
            channel,
            preTime.toString(),
            binding.tvWeight.text.toString().replace("kg", ""),
            viewModel.tips.toString(),
            if (::qrCourier.isInitialized) qrCourier.scanToken else ""
        ) { isSuccess, failMessage ->
            try {
                // Any exception thrown while reporting the result is swallowed.
                if (isSuccess) {
                    toast("发往配送成功")
                    callbacks?.invoke(MainActivityViewModel.SEND_STATE_SUCCESS, "", this@SendOrderDialog)
                    dismiss()
                } else {
                    callbacks?.invoke(MainActivityViewModel.SEND_STATE_OTHER_ERROR, failMessage, this@SendOrderDialog)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Registered as a property initializer, because registerForActivityResult has to be called
     * before the fragment is created. RESULT_OK stores the returned "rider" and selects the
     * other-rider option (1). Cancel clears the rider and falls back to the merchant option (0).
     * postValue applies the rider on a later main-thread pass, after selfDelivery has run.
     */
    private val selectRider =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.selfRider.postValue(it.data?.getParcelableExtra("rider"))
                selfDelivery(1)
            } else if (it.resultCode == Activity.RESULT_CANCELED) {
                viewModel.selfRider.postValue(null)
                selfDelivery(0)
            }
        }

    /** Scans a courier's QR; the courier found comes back as a QrCourierEvent. */
    private val scanCourier =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled scan does nothing, and a null parse result is sent as an empty string.
            if (it.resultCode == Activity.RESULT_OK)
                viewModel.getCourierByQr(CameraScan.parseScanResult(it.data) ?: "")
        }

    private fun addCourierInfo() {
        selectRider.launch(Intent(mActivity, RiderManagerActivity::class.java))
    }

    /**
     * Switches to self-delivery. It marks the chosen option, empties the channel selection and
     * focus, unselects the personal option if it was selected, and redraws the channel lists so no
     * row shows as selected.
     */
    private fun selfDelivery(type: Int) {
        viewModel.selfType = type
        if (type == 0) {
            binding.ivSelfDelivery.setImageResource(R.drawable.select_on)
            binding.ivSelfOther.setImageResource(R.drawable.select_off)
        } else {
            binding.ivSelfOther.setImageResource(R.drawable.select_on)
            binding.ivSelfDelivery.setImageResource(R.drawable.select_off)
        }
        // sendMode is set before focus is cleared, so the bottom bar drawn for the null focus
        // shows the self-delivery state.
        sendMode = 1
        viewModel.selectDeliveryList.clear()
        viewModel.setSelectDelivery(null)
        if (viewModel.isSelectPersonDelivery.value == PersonDeliveryType.SELECT.value) {
            viewModel.isSelectPersonDelivery.postValue(PersonDeliveryType.UNSELECT.value)
        }
        notifyAllAdapter()
    }

    /**
     * Runs whenever a channel gets focus. It clears both self options and returns to platform
     * mode, redrawing the bar here only when something is selected.
     */
    private fun cancelSelfDelivery() {
        binding.ivSelfDelivery.setImageResource(R.drawable.select_off)
        binding.ivSelfOther.setImageResource(R.drawable.select_off)
        sendMode = 0
        if (viewModel.selectDeliveryList.size > 0) {
            setBottomState(null)
        }
    }

    /**
     * super.show only commits a transaction, so callbacks is in place before the dialog's views
     * are created.
     */
    fun show(manager: FragmentManager, callbacks: (code: Int, msg: String, dialog: SendOrderDialog) -> Unit) {
        super.show(manager, "sendOrder")
        this.callbacks = callbacks
    }

    /**
     * Binds one delivery list. Selection lives in viewModel.selectDeliveryList, which every
     * instance shares, and a tap redraws only the tapped list.
     */
    inner class Adapter(
        var deliveries: ArrayList<Delivery>,
        val type: Int //1:第三方配送，2平台配送，3自配送
    ) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(SendOrderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        /**
         * Every view is set on each bind, because holders are recycled between statuses.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val delivery = deliveries[position]
            holder.binding.tvDeliveryName.text = delivery.delivery_name
            // The info icon appears only on type 1 lists when the merchant's fee-detail flag is
            // "1", and it opens the fee breakdown.
            if (type == 1 && GlobalVariables.merchant?.is_show_merchant_pay_fee_detail == "1") {
                holder.binding.ivTips.visibility = View.VISIBLE
            } else {
                holder.binding.ivTips.visibility = View.GONE
            }
            holder.binding.ivTips.throttleClicks { changeShowView() }
            if ((delivery.distance ?: "") == "") {
                holder.binding.tvDistance.visibility = View.GONE
            } else {
                holder.binding.tvDistance.visibility = View.VISIBLE
                holder.binding.tvDistance.text = delivery.distance
            }
            // 200 and 310 show the fee row, 204 and 311 show the status row, and every other
            // status, 312 included, hides both.
            holder.binding.llFee.visibility = if (delivery.status == "200" || delivery.status == "310") View.VISIBLE else View.GONE
            holder.binding.llStatus204.visibility = if (delivery.status == "204" || delivery.status == "311") View.VISIBLE else View.GONE
            // 310 rows are dimmed, always drawn as selected, and do not respond to taps.
            if (delivery.status == "310") {
                holder.binding.llContent.alpha = 0.6f
                holder.binding.tvFee.text = delivery.fee
                if (BigDecimal(delivery.discount_fee ?: "0") > BigDecimal.ZERO) {
                    holder.binding.tvDiscountFee.visibility = View.VISIBLE
                    holder.binding.tvDiscountFee.text = "已优惠${delivery.discount_fee}元"
                } else {
                    holder.binding.tvDiscountFee.visibility = View.GONE
                }

                holder.binding.ivSelect.setImageResource(R.drawable.select_on)
                // The empty listener replaces any listener left on a recycled holder, so the row
                // does nothing.
                holder.binding.llContent.setOnClickListener { }
            } else {
                if (delivery.status == "200") {
                    holder.binding.llContent.alpha = 1.0f
                    holder.binding.tvFee.text = delivery.fee
                    if (BigDecimal(delivery.discount_fee ?: "0") > BigDecimal.ZERO) {
                        holder.binding.tvDiscountFee.visibility = View.VISIBLE
                        holder.binding.tvDiscountFee.text = "已优惠${delivery.discount_fee}元"
                    } else {
                        holder.binding.tvDiscountFee.visibility = View.GONE
                    }
                } else if (delivery.status == "311") {
                    holder.binding.llContent.alpha = 1.0f
                    holder.binding.tvFee.text = delivery.fee
                    holder.binding.tvStatus204.text = "送达后结算"
                    holder.binding.ivStatus204.visibility = if (TextUtils.isEmpty(delivery.desc)) View.GONE else View.VISIBLE
                    holder.binding.ivStatus204.setOnClickListener { toast(delivery.desc) }
                } else if (delivery.status == "312") {
                    holder.binding.llContent.alpha = 1.0f
                    holder.binding.tvFee.text = delivery.fee
                    holder.binding.tvStatus204.text = ""
                    holder.binding.ivStatus204.visibility = View.GONE
                } else {
                    holder.binding.llContent.alpha = 0.6f
                    holder.binding.tvStatus204.text = "询价失败"
                    holder.binding.ivStatus204.visibility = if (TextUtils.isEmpty(delivery.desc)) View.GONE else View.VISIBLE
                    holder.binding.ivStatus204.setOnClickListener { toast(delivery.desc) }
                }

                // Membership is tested by Delivery equality through indexOf, not by position.
                holder.binding.ivSelect.setImageResource(
                    if (viewModel.selectDeliveryList.indexOf(delivery) == -1) R.drawable.select_off
                    else R.drawable.select_on
                )

                // Only 200, 311 and 312 rows react. A tap focuses the delivery and toggles its
                // membership, so several rows can be selected at once, which the comma-joined send
                // relies on.
                holder.binding.llContent.setOnClickListener {
                    if (delivery.status == "200" || delivery.status == "311" || delivery.status == "312") {
                        viewModel.setSelectDelivery(delivery)
                        if (viewModel.selectDeliveryList.indexOf(delivery) == -1) {
                            viewModel.selectDeliveryList.add(delivery)
                        } else {
                            viewModel.selectDeliveryList.remove(delivery)
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return deliveries.size
        }

        inner class ViewHolder(binding: SendOrderItemBinding) : BaseViewHolder<SendOrderItemBinding>(binding)
    }

    /**
     * Reads viewModel.moneyList directly on every bind, so it has to be notified whenever that
     * list is replaced or extended.
     */
    inner class MoneyList : RecyclerView.Adapter<MoneyList.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = SendOrderMoneyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // money is shown as stored, followed by 元.
            holder.binding.tvMoney.text = viewModel.moneyList[position].money + "元"
            holder.binding.tvName.text = viewModel.moneyList[position].type_desc
        }

        override fun getItemCount(): Int {
            return viewModel.moneyList.size
        }

        inner class ViewHolder(binding: SendOrderMoneyBinding) : BaseViewHolder<SendOrderMoneyBinding>(binding)
    }

    private fun initWebView() {
        // A later payment attempt builds a new WebView, so the one before it is destroyed first.
        if (::webView.isInitialized) webView.destroy()
        // JavaScript, script-opened windows and DOM storage are enabled for the pay page;
        // MyWebViewClient turns app schemes into intents.
        webView = WebView(requireContext())
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true//打开本地缓存提供JS调用
        webView.settings.allowContentAccess = true// 是否可访问Content Provider的资源，默认值 true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.settings.displayZoomControls = false // 隐藏原生的缩放控件
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        webView.webViewClient = this.MyWebViewClient()

    }

    /**
     * A QR URL wins and opens the QR dialog. Otherwise the web URL is followed, and with neither
     * URL nothing happens.
     */
    fun payUrl() {
        if (qrPayUrl.isNotEmpty()) {
            showQrDialog()
            return
        }
        // goToPay is set only once a web URL exists, so onResume polls only after an actual
        // departure.
        if (agoPayUrl.isEmpty())
            return
        goToPay = true
        initWebView()
        if (agoPayUrl.startsWith("weixin://")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(agoPayUrl)))
        } else {
            webView.loadUrl(agoPayUrl)
        }

    }

    /**
     * Each call builds a new QrPayDialog with the stored QR URL, amount and logId.
     */
    private fun showQrDialog() {
        val dialog = QrPayDialog()
        // OK with isRestart true shows a fresh QR dialog. Otherwise it closes the current one and
        // asks the server whether the order is paid.
        dialog.setOnOkButtonClickListener { isRestart ->
            if (isRestart) {
                showQrDialog()
            } else {
                qrPayDialog?.dismiss()
                checkPayResult()
            }
        }
        // Pay success from the QR dialog only toasts and closes it; no status check follows.
        dialog.setOnPaySuccessListener {
            toast("充值成功")
            qrPayDialog?.dismiss()
        }
        qrPayDialog = dialog
        dialog.show(childFragmentManager, qrPayUrl, "￥$money", logId, "2")
    }


    /**
     * Client for the off-screen pay WebView.
     */
    inner class MyWebViewClient : WebViewClient() {
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            LogUtil.d("PayUrl", url)
            return if (url.startsWith("weixin://")) {//如果手机没有安装微信，则该条不执行
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))


                } catch (e: Exception) {
                    ToastUtils.toast("该手机没有安装微信")
                    return false
                }
                true
            } else if (url.startsWith("alipays://")) {//如果手机没有安装支付宝，则该条不执行
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    ToastUtils.toast("该手机没有安装支付宝")
                    return true
                }
                true
            } else if (url.contains("wx.tenpay.com")) {
                // 带上Referer头并追加回跳地址后再加载
                val extraHeaders: MutableMap<String?, String?> = LinkedHashMap()
                // The Referer and the appended redirect_url both come from R.string.pay_url.
                // Appending with & assumes the URL already carries a query string.
                val webUrl = getString(R.string.pay_url)
                extraHeaders["Referer"] = webUrl
                if (view != null) {
                    view.loadUrl("$url&redirect_url=$webUrl", extraHeaders)
                }
                true
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // Plain web links go to the default handling, so the WebView loads them itself.
                super.shouldOverrideUrlLoading(view, url)
            } else {
                // Any other scheme is tried as an intent; if nothing handles it, the default
                // handling decides.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                true
            }
        }

        /**
         * Any certificate error cancels the load instead of proceeding.
         */
        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            sslErrorHandler?.cancel()
        }
    }

    /**
     * Redraws whichever of the three channel lists exist; the main adapter is not included.
     */
    private fun notifyAllAdapter() {
        selfDeliveryAdapter?.notifyDataSetChanged()
        coopDeliveryAdapter?.notifyDataSetChanged()
        palatformDeliveryAdapter?.notifyDataSetChanged()
    }

    /**
     * Asks the server whether orderId is paid.
     */
    private fun checkPayResult() {
        // The reply may come off the main thread, and onResume calls this from a worker thread, so
        // UI work is posted to the root view. Paid moves the host to tab 1 through both the view
        // model and EventBus and reports success without closing. Unpaid offers to give up, which
        // closes the dialog, or to retry payUrl with the stored URLs.
        mainViewModel.getPayStatus(orderId, 0) { isPaid ->
            binding.root.post {
                if (isPaid) {
                    toast("支付成功")
                    mainViewModel.setTabIndex(1)
                    EventBus.getDefault().post(MessageEvent(EventAction.UPDATE_TAB_INDEX, 1))
                    callbacks?.invoke(MainActivityViewModel.SEND_STATE_SUCCESS, "支付成功", this@SendOrderDialog)
                } else {
                    DialogUtils.show(
                        this@SendOrderDialog,
                        title = "提示",
                        content = "订单未完成支付",
                        cancelText = "放弃支付",
                        confirmText = "去支付",
                        onCancel = { dismiss() },
                        onConfirm = { payUrl() },
                        tag = "playDialog"
                    )
                }
            }
        }
    }

    /**
     * getAggregationAccount is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        // After a return from an external pay page, waits one second on a worker thread and then
        // checks the pay status. The main thread is not blocked, and clearing goToPay at once
        // limits each return to a single check.
        if (goToPay) {
            thread {
                Thread.sleep(1000)
                checkPayResult()
            }
            goToPay = false
        }
        viewModel.getAggregationAccount()
    }
}
