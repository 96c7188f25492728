/*
 * Shows each Order as a card in a RecyclerView, choosing texts, badges, time labels and up to two
 * action buttons from the order's status, pick type, team id and send-failure code.
 * onBindViewHolder does all the work: it reads the Order at the position, fills every view, and
 * attaches click handlers that either open popups directly or pass the same Order to the one
 * IOrderItem listener. The search type and keyword set through the setters decide which field
 * highlightKeyword colors. getFormatTime turns second-based timestamps into relative labels. Batch
 * selection is read from and written to MainActivityViewModel.
 */
package com.evsatro.runfast.ui.orderList

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.OrderItemBinding
import com.evsatro.runfast.image.ImageLoader
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.pop.CommonTipsPop
import com.evsatro.runfast.ui.dialog.MakeMealStatusPop
import com.evsatro.runfast.ui.main.MainActivityViewModel
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.TimeUtils
import com.evsatro.runfast.utils.ToastUtils
import com.evsatro.runfast.utils.getPx
import com.evsatro.runfast.utils.throttleClicks
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Card adapter over a fixed list of orders. searchType "-1" and an empty keyword are the defaults,
 * and they match none of the highlight branches, so every field is shown as plain text until a
 * search is set.
 */
class OrderAdapter(
    val context: Context,
    val mainActivityViewModel: MainActivityViewModel,
    private val orders: List<Order>,
    private var searchType: String = "-1",
    private var searchKeyword: String = ""
) :
    RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
    /**
     * Holds the inflated OrderItemBinding, which onBindViewHolder reaches as holder.binding.
     */
    class ViewHolder(binding: OrderItemBinding) : BaseViewHolder<OrderItemBinding>(binding)

    // 定义一个将数据传递到外面的接口
    interface IOrderItem {
        fun sendDelivery(order: Order)//配送订单
        fun mealOut(order: Order)//出餐通知
        fun contactCourier(order: Order)//联系骑手
        fun cancelDelivery(order: Order)//取消配送
        fun reSendDelivery(order: Order)//重新发单
        fun againSendDelivery(order: Order)//再次配送


        fun showAbnormal(order: Order)//显示异常
        fun showSendFail(order: Order)//显示发单失败
        fun addTip(order: Order)//追加小费
        fun addDelivery(order: Order)//追加配送
        fun ignoreDelivery(order: Order)//忽略配送
        fun goToDetail(order: Order)//跳转到详情
        fun orderMap(order: Order)//定位
        fun print(order: Order)//打印小票
        fun selfPickSendDelivery(order: Order)//到店自提配送下单
        fun merchantDeliveryFinish(order: Order)//商家配送完成
        fun selfPickFinish(order: Order)//到店自提完成
        fun showOrderLog(order: Order)//显示订单日志
    }

    /**
     * Stays null until setIOrderItem is called; every call site uses listener?., so taps that go
     * through the listener do nothing while it is unset.
     */
    private var listener: IOrderItem? = null

    /**
     * Only stores the value; it is read on the next bind, so the caller must refresh the list for
     * cards already on screen to change. Values "5", "4" and "1" select order mark, address and
     * phone highlighting.
     */
    fun setSearchType(searchType: String) {
        this.searchType = searchType
    }

    /**
     * Like setSearchType, takes effect only on the next bind of each card.
     */
    fun setSearchKeyword(searchKeyword: String) {
        this.searchKeyword = searchKeyword
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    fun setIOrderItem(listener: IOrderItem) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = OrderItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every view and listener below is set on each bind because holders are recycled; a branch
        // that leaves a view untouched keeps the state from the order bound before.
        val currentItem = orders[position]
        //图片
        ImageLoader.loadImageFromHttp(
            context,
            currentItem.order_from_logo,
            R.drawable.ic_loading,
            holder.binding.ivOrderFrom
        )
        //立减标识
        holder.binding.tvInstantReductionTags.isVisible =(currentItem.third_discount_money?.toDoubleOrNull()?:0.0) > 0
        //订单标记
        holder.binding.tvOrderMark.apply {
            // Search type "5" colors the keyword inside the order mark; any other type writes the
            // mark unchanged.
            if (searchType == "5"){
                highlightKeyword(holder.binding.tvOrderMark,searchKeyword,currentItem.order_mark)
            }else{
                text = currentItem.order_mark
            }
        }

        //订单号
        holder.binding.tvGetName.text = currentItem.get_name
        // A nonzero pre_times marks a scheduled order; 0 means an immediate one.
        holder.binding.tvPre.isVisible = currentItem.pre_times != 0L
        //到店自提 (只有自提订单并且未配送时展示)
        holder.binding.tvSelfPick.isVisible =
            currentItem.order_pick_type == "2" && currentItem.team_id == "0"
        //显示即时订单配送订单
        holder.binding.tvGetType.isVisible = currentItem.merchant_business_type == "2"

        // Orders with order_from_type "4" get both time views filled by TimeUtils.disMtOrderTime,
        // and the status-based texts below are skipped for them.
        if (currentItem.order_from_type == "4"){
            TimeUtils.disMtOrderTime(
                holder.binding.tvOrderState,
                holder.binding.tvOrderTimeState,
                currentItem
            )
        } else {
            // Holders are recycled, so the view is made visible again first. A previous bind of an
            // in-delivery order may have set it to GONE.
            holder.binding.tvOrderTimeState.visibility = View.VISIBLE
            // Status codes not listed here leave both time texts as they were from the previous
            // bind.
            when (currentItem.status) {
                "1" -> {//待配送
                    // pre_times 0 gives "立即"; otherwise the scheduled time is formatted by
                    // TimeUtils.getMDHMDate.
                    val time =
                        if (currentItem.pre_times == 0L) "立即" else TimeUtils.getMDHMDate(
                            currentItem.pre_times
                        )
                    // 使用 Html.fromHtml 解析 HTML 标签字符串
                    holder.binding.tvOrderTimeState.text =
                        Html.fromHtml("<font color='#FF812F'>" + getFormatTime(currentItem.order_times) + "</font>下单")
                    // A self-pick order not yet with a team ends in "到店", all others in "送达".
                    val orderState = "$time${
                        if (currentItem.order_pick_type == "2" && currentItem.team_id == "0") "到店" else "送达"
                    }"
                    // A non-empty send_time_desc always overrides the computed label; the same
                    // rule holds in the other status branches.
                    holder.binding.tvOrderState.text =
                        if ((currentItem.send_time_desc ?: "").isNotEmpty()) currentItem.send_time_desc else orderState
                }

                "2", "3" -> {
                    val orderState =
                        if (currentItem.pre_times == 0L) "立即送达" else "${
                            TimeUtils.getMDHMDate(
                                currentItem.pre_times
                            )
                        }送达"
                    holder.binding.tvOrderState.text =
                        if ((currentItem.send_time_desc ?: "").isNotEmpty()) currentItem.send_time_desc else orderState
                    // The orange part is the relative time since send_times, as produced by
                    // getFormatTime.
                    holder.binding.tvOrderTimeState.text =
                        Html.fromHtml("<font color='#FF812F'>" + getFormatTime(currentItem.send_times) + "</font>发单")
                }

                "4" -> {//待取货
                    val orderState =
                        if (currentItem.pre_times == 0L) "立即送达" else "${
                            TimeUtils.getMDHMDate(
                                currentItem.pre_times
                            )
                        }送达"
                    holder.binding.tvOrderState.text =
                        if ((currentItem.send_time_desc ?: "").isNotEmpty()) currentItem.send_time_desc else orderState
                    // A null receive_times becomes "0", which getFormatTime reads as a very old
                    // timestamp and shows through getMDHMDate.
                    holder.binding.tvOrderTimeState.text = Html.fromHtml(
                        "<font color='#FF812F'>" + getFormatTime(
                            currentItem.receive_times ?: "0"
                        ) + "</font>抢单"
                    )
                }

                "5", "10" -> {//配送中
                    val orderState =
                        if (currentItem.pre_times == 0L) "立即送达" else "${
                            TimeUtils.getMDHMDate(
                                currentItem.pre_times
                            )
                        }送达"
                    holder.binding.tvOrderState.text =
                        if ((currentItem.send_time_desc ?: "").isNotEmpty()) currentItem.send_time_desc else orderState
                    // send_out_time is read as remaining seconds. An empty or null string gives
                    // null, and a string that fails to parse gives 0.
                    val send_out_time: Long? = try {
                        if (currentItem.send_out_time != ""){
                            currentItem.send_out_time?.toLong()
                        }else null
                    } catch (e:Exception){
                        0
                    }
                    // No remaining time: the label is hidden, which is why the non-"4" path sets
                    // it VISIBLE again first.
                    if (send_out_time == null){
                        holder.binding.tvOrderTimeState.visibility = View.GONE
                    }else if (send_out_time >= 0) {
                        // Integer division plus one rounds up to whole minutes: 150 s gives 150/60
                        // + 1 = 3 minutes, and 0 s gives 1 minute.
                        holder.binding.tvOrderTimeState.text = Html.fromHtml(
                            "剩余<font color='#2CB12A'>${send_out_time/60 + 1}分钟</font>"
                        )
                    } else {
                        // The unary minus applies before the division, so -150 s gives 150/60 - 1
                        // = 1 minute overdue.
                        holder.binding.tvOrderTimeState.text = Html.fromHtml(
                            "超时<font color='#FF4106'>${-send_out_time/60 - 1}分钟</font>"
                        )
                    }
                }

                "6" -> {//已完成
                    holder.binding.tvOrderState.text = "已完成"
                    // over_times is taken as a timestamp; null falls back to "0" before toLong.
                    holder.binding.tvOrderTimeState.text =
                        TimeUtils.getMDHMDate(((currentItem.over_times ?: "0").toLong()))
                }

                "7" -> {//已取消
                    holder.binding.tvOrderState.text = "已取消"
                    // The cancel time comes from update_times, with the same "0" fallback as the
                    // completed case.
                    holder.binding.tvOrderTimeState.text =
                        TimeUtils.getMDHMDate(((currentItem.update_times ?: "0").toLong()))
                }
            }
        }

        //显示专人直送图标
        if ((currentItem.is_special_delivery ?: "0") == "1") {
            holder.binding.ivSpecially.visibility = View.VISIBLE
            // throttleClicks wraps the listener; the popup only explains the special-delivery
            // badge, and its confirm action does nothing.
            holder.binding.ivSpecially.throttleClicks {
                CommonTipsPop(
                    context,
                    "提示",
                    "专人直送订单，骑手接单后将不再接受其他订单，直至订单完成，以保证" +
                            "订单高效安全的配送服务，可通过搜索筛选",
                    "知道了",
                    onConfirm = { }
                ).show()
            }
        } else {
            // Hidden explicitly so a recycled holder does not keep the badge from an earlier
            // special-delivery order.
            holder.binding.ivSpecially.visibility = View.GONE
        }

        //调整时间view的margin
        if (currentItem.pre_times != 0L) {
            // Scheduled orders get a 24 px-derived end margin on the state text; getPx converts
            // the value. The layout params are assigned back so the view relayouts.
            val lp = holder.binding.tvOrderState.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.marginEnd = getPx(24)
                holder.binding.tvOrderState.layoutParams = lp
            }
        } else {
            // Resets the margin to 0 for immediate orders, since a recycled holder may still carry
            // the 24 margin.
            val lp = holder.binding.tvOrderState.layoutParams
            if (lp is ConstraintLayout.LayoutParams) {
                lp.marginEnd = 0
                holder.binding.tvOrderState.layoutParams = lp
            }
        }

        //顾客地址
        holder.binding.tvCustomerAddress.apply {
            // Search type "4" highlights the keyword in the customer address.
            if (searchType == "4"){
                highlightKeyword(holder.binding.tvCustomerAddress,searchKeyword,currentItem.customer_address)
            }else {
                text = currentItem.customer_address
            }
        }
        //顾客电话
        holder.binding.tvCustomerTel.apply {
            // Search type "1" highlights the keyword in the customer phone.
            if (searchType == "1"){
                highlightKeyword(holder.binding.tvCustomerTel,searchKeyword,currentItem.customer_tel)
            }else {
                text = currentItem.customer_tel
            }
        }
        //顾客名称
        holder.binding.tvCustomerName.text = currentItem.customer_name
        //日志
        if ((currentItem.order_records != null && currentItem.order_records!!.isNotEmpty()) && (currentItem.new_process != null && currentItem.new_process!!.isNotEmpty())) {
            // The log row needs both order_records and new_process to be non-empty; the first
            // entry of new_process supplies the text shown.
            holder.binding.groupOrderLog.visibility = View.VISIBLE
            holder.binding.tvOrderLog.text = currentItem.new_process!![0].status
        } else {
            holder.binding.groupOrderLog.visibility = View.GONE
        }
        // The log tap is attached even when the group is hidden.
        holder.binding.viewOrderLog.setOnClickListener {
            listener?.showOrderLog(currentItem)
        }
        //出餐提醒
        holder.binding.viewMealOut.setOnClickListener {
            // Opens the meal-status popup directly with the bound order instead of going through
            // the listener.
            MakeMealStatusPop(context, currentItem).show()
        }
        //拨打顾客电话
        holder.binding.btCallTel.setOnClickListener {
            // An empty or null phone shows a toast instead of dialing.
            if (!TextUtils.isEmpty(currentItem.customer_tel)) {
                CommonUtils.call(context, currentItem.customer_tel)
            } else {
                ToastUtils.toast("暂顾客电话号码")
            }
        }
        //定位
        holder.binding.btLocation.setOnClickListener {
            listener?.orderMap(currentItem)
        }
        //备注
        holder.binding.tvNote.text =
            Html.fromHtml("<b><font color='#333333' style=''>备注:</font></b>${currentItem.order_note}")//加粗
        // The note background hides when order_note is null or empty.
        holder.binding.nodeBg.isVisible = !TextUtils.isEmpty(currentItem.order_note)
        holder.binding.tvNote.ellipsize = null
        // Runs after layout so lineCount reflects the real wrapped text; reading it during bind
        // would give 0.
        holder.binding.tvNote.post {
            // A note longer than two lines starts collapsed to two, with the expand controls shown
            // and the arrow at 90 degrees.
            if (holder.binding.tvNote.lineCount > 2) {
                holder.binding.btMoveText.visibility = View.VISIBLE
                holder.binding.btMoveIcon.visibility = View.VISIBLE
                holder.binding.tvNote.maxLines = 2
                holder.binding.btMoveText.text = "展开"
                holder.binding.btMoveIcon.rotation = 90f
                // Tapping the note area toggles between 2 lines and 100 lines. The current
                // maxLines value is the only state that records which mode the card is in.
                holder.binding.nodeBg.setOnClickListener {
                    if (holder.binding.tvNote.maxLines == 2) {
                        holder.binding.tvNote.maxLines = 100
                        holder.binding.btMoveText.text = "收起"
                        holder.binding.btMoveIcon.rotation = -90f
                    } else {
                        holder.binding.tvNote.maxLines = 2
                        holder.binding.btMoveText.text = "展开"
                        holder.binding.btMoveText.text = "展开"
                        holder.binding.btMoveIcon.rotation = 90f
                    }
                }
            } else {
                // Short notes hide both expand controls.
                holder.binding.btMoveText.visibility = View.GONE
                holder.binding.btMoveIcon.visibility = View.GONE
            }
        }
        //出餐描述
        holder.binding.tvMealOut.text = currentItem.prepared_info?.prepared_desc
        // The arrow and the tap on the meal row are enabled only when meal_times is above 0; null
        // counts as 0.
        holder.binding.ivMealOutArrow.isVisible = (currentItem.prepared_info?.meal_times ?: 0) > 0
        holder.binding.viewMealOut.isClickable = (currentItem.prepared_info?.meal_times ?: 0) > 0
        // The meal row shows only when prepared_desc is non-empty, and when it is hidden the arrow
        // is forced hidden too, whatever meal_times says.
        val isMealOutShow = (currentItem.prepared_info?.prepared_desc ?: "") != ""
        holder.binding.groupMealOut.visibility = if (isMealOutShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (!isMealOutShow) {
            holder.binding.ivMealOutArrow.visibility = View.GONE
        }
        // Color.parseColor throws on a string it cannot read. The catch keeps the bind going, and
        // the text and arrow then keep the color they already had. A null color uses #333333.
        try {
            holder.binding.tvMealOut.setTextColor(
                Color.parseColor(
                    currentItem.prepared_info?.prepared_color ?: "#333333"
                )
            )
            holder.binding.ivMealOutArrow.setColorFilter(
                Color.parseColor(
                    currentItem.prepared_info?.prepared_color ?: "#333333"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //是否显示出餐提醒按钮
        holder.binding.btnMealOut.isVisible =
            (currentItem.prepared_info?.show_prepared_button ?: "0") == "1"
        holder.binding.btnMealOut.setOnClickListener {
            listener?.mealOut(currentItem)
        }
        //异常描述
        holder.binding.groupAbnormal.isVisible = (currentItem.abnormal_txt?:"") != ""
        holder.binding.tvAbnormal.text = currentItem.abnormal_txt
        holder.binding.viewAbnormal.setOnClickListener {
            listener?.showAbnormal(currentItem)
        }
        //发单失败描述以及处理方式
        holder.binding.groupSendFail.isVisible =
            (currentItem.is_send_fail in listOf("1", "2", "3", "4", "5", "7", "8")
                    && currentItem.status == "1"
                    && currentItem.team_id == "0")
        holder.binding.viewSendFail.setOnClickListener {
            listener?.showSendFail(currentItem)
        }
        //显示按钮
        holder.binding.dashButtons.visibility = View.VISIBLE
        //按钮操作
        when (currentItem.status) {
            "1" -> {//待配送
                if (currentItem.team_id == "0") {//非团队订单
                    holder.binding.btnPrimary.isVisible = true
                    holder.binding.btnSecondary.isVisible = true
                    // Self-pick orders get a self-pick delivery action in place of the normal
                    // send.
                    if (currentItem.order_pick_type == "2") {
                        holder.binding.btnPrimary.text ="配送下单"
                        holder.binding.btnSecondary.text ="忽略配送"
                        holder.binding.btnPrimary.setOnClickListener {
                            listener?.selfPickSendDelivery(currentItem)
                        }
                        holder.binding.btnSecondary.setOnClickListener {
                            listener?.ignoreDelivery(currentItem)
                        }
                    } else {
                        holder.binding.btnSecondary.text ="忽略配送"
                        holder.binding.btnSecondary.setOnClickListener {
                            listener?.ignoreDelivery(currentItem)
                        }
                        // Failure code "8" turns the primary button into a resend; any other code
                        // keeps the normal send.
                        if (currentItem.is_send_fail == "8"){
                            holder.binding.btnPrimary.text ="重新发单"
                            holder.binding.btnPrimary.setOnClickListener {
                                listener?.reSendDelivery(currentItem)
                            }
                        }else{
                            holder.binding.btnPrimary.text ="配送下单"
                            holder.binding.btnPrimary.setOnClickListener {
                                listener?.sendDelivery(currentItem)
                            }
                        }
                    }
                }else{//待团队配送下单
                    holder.binding.btnPrimary.isVisible = true
                    holder.binding.btnPrimary.text ="追加配送"
                    holder.binding.btnPrimary.setOnClickListener {
                        listener?.addDelivery(currentItem)
                    }
                    // For team orders the tip button is offered only when the order is not
                    // self-pick.
                    if (currentItem.order_pick_type != "2"){
                        holder.binding.btnSecondary.isVisible = true
                        holder.binding.btnSecondary.text ="追加小费"
                        holder.binding.btnSecondary.setOnClickListener {
                            listener?.addTip(currentItem)
                        }
                    }else{
                        holder.binding.btnSecondary.isVisible = false
                    }
                }
            }

            "2", "3" -> {//已发单、已加派
                holder.binding.btnSecondary.isVisible = true
                holder.binding.btnSecondary.text ="追加小费"
                holder.binding.btnSecondary.setOnClickListener {
                    listener?.addTip(currentItem)
                }
                holder.binding.btnPrimary.isVisible = true
                holder.binding.btnPrimary.text ="追加配送"
                holder.binding.btnPrimary.setOnClickListener {
                    listener?.addDelivery(currentItem)
                }
            }

            "4" -> {//待取货：联系骑手、取消配送
                holder.binding.btnPrimary.isVisible = true
                holder.binding.btnSecondary.isVisible = true
                holder.binding.btnSecondary.text ="取消配送"
                holder.binding.btnSecondary.setOnClickListener {
                    listener?.cancelDelivery(currentItem)
                }
                holder.binding.btnPrimary.text ="联系骑手"
                holder.binding.btnPrimary.setOnClickListener {
                    listener?.contactCourier(currentItem)
                }
            }

            "5", "10" -> {//配送中

                holder.binding.btnPrimary.isVisible = true
                holder.binding.btnPrimary.text ="联系骑手"
                holder.binding.btnPrimary.setOnClickListener {
                    listener?.contactCourier(currentItem)
                }
                // Pick type "3" lets the merchant finish the delivery itself; other pick types
                // offer cancellation instead.
                if (currentItem.order_pick_type == "3"){
                    //商家配送
                    holder.binding.btnSecondary.isVisible = true
                    holder.binding.btnSecondary.text ="完成配送"
                    holder.binding.btnSecondary.setOnClickListener {
                        listener?.merchantDeliveryFinish(currentItem)
                    }
                }else{
                    holder.binding.btnSecondary.isVisible = true
                    holder.binding.btnSecondary.text ="取消配送"
                    holder.binding.btnSecondary.setOnClickListener {
                        listener?.cancelDelivery(currentItem)
                    }
                }
            }

            "6" -> {//已完成：打印小票、再次配送
                holder.binding.btnSecondary.isVisible = true
                holder.binding.btnSecondary.text ="打印小票"
                holder.binding.btnSecondary.setOnClickListener {
                    listener?.print(currentItem)
                }
                // Redelivery is offered only while is_again_delivery is "0".
                if (currentItem.is_again_delivery == "0") {
                    holder.binding.btnPrimary.isVisible = true
                    holder.binding.btnPrimary.text ="再次配送"
                    holder.binding.btnPrimary.setOnClickListener {
                        listener?.againSendDelivery(currentItem)
                    }
                } else {
                    holder.binding.btnPrimary.isVisible = false
                }
            }

            "7" -> {//已取消：是否自配送(打印小票、忽略配送)，再次配送
                if (currentItem.is_again_delivery == "0") {
                    holder.binding.btnPrimary.isVisible = true
                    holder.binding.btnPrimary.text ="再次配送"
                    holder.binding.btnPrimary.setOnClickListener {
                        listener?.againSendDelivery(currentItem)
                    }
                } else {
                    holder.binding.btnPrimary.isVisible = false
                }

                // is_self_delivery "1" swaps printing for ignoring delivery on cancelled orders.
                if (currentItem.is_self_delivery == "1") {
                    holder.binding.btnSecondary.isVisible = true
                    holder.binding.btnSecondary.text ="忽略配送"
                    holder.binding.btnSecondary.setOnClickListener {
                        listener?.ignoreDelivery(currentItem)
                    }
                } else {
                    holder.binding.btnSecondary.isVisible = true
                    holder.binding.btnSecondary.visibility = View.VISIBLE
                    holder.binding.btnSecondary.text ="打印小票"
                    holder.binding.btnSecondary.setOnClickListener {
                        listener?.print(currentItem)
                    }
                }
            }

            else -> {
                // Unknown statuses show no actions, and the whole button bar is hidden.
                holder.binding.btnPrimary.isVisible = false
                holder.binding.btnSecondary.isVisible = false
                holder.binding.dashButtons.visibility = View.GONE
            }
        }

        //批量选择逻辑
        if (mainActivityViewModel.selectedIds.value?.contains(currentItem.order_id) == true) {
            holder.binding.ivSelect.setImageResource(R.drawable.select_on)
        } else {
            holder.binding.ivSelect.setImageResource(R.drawable.select_off)
        }
        // The click only adds or removes the id in the view model and does not redraw the icon
        // here. The current state is checked at click time, so repeated taps toggle.
        holder.binding.ivSelect.setOnClickListener {
            if (mainActivityViewModel.selectedIds.value?.contains(currentItem.order_id) == true) {
                mainActivityViewModel.removeSelectedId(currentItem.order_id)
            } else {
                mainActivityViewModel.addSelectedId(currentItem.order_id)
            }
        }
        // The checkbox shows only in batch mode; a null isBatch hides it.
        holder.binding.ivSelect.isVisible = mainActivityViewModel.isBatch.value == true

        //点击事件
        holder.binding.root.setOnClickListener {//订单详情
            listener?.goToDetail(currentItem)
        }
    }

    /**
     * Colors every literal, non-overlapping occurrence of keyword in text with blue_text and sets
     * the result on textView. Pattern.quote makes characters such as "." or "+" match themselves
     * instead of acting as regex operators.
     */
    private fun highlightKeyword(textView: TextView,keyword: String,text: String?){
        val spannableString = SpannableString(text)
        // 按字面匹配搜索关键字
        val pattern = Pattern.compile(Pattern.quote(keyword))
        // The matcher runs over the SpannableString, whose characters are those of text, so match
        // offsets index straight into it.
        val matcher: Matcher = pattern.matcher(spannableString)
        // 为匹配到的关键字设置 ForegroundColorSpan
        while (matcher.find()) {
           // EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either edge of
           // a match.
           spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(R.color.blue_text)),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannableString
    }

    /**
     * 时间转义方法
     */
    private fun getFormatTime(time: String): String {
        // time is in seconds since the epoch, so the current time is divided by 1000 before
        // subtracting.
        val elapsedSeconds: Long = System.currentTimeMillis() / 1000 - time.toLong()
        // Under 120 s ago shows "刚刚", e.g. 90 s. From 120 s up to one hour shows minutes through
        // TimeUtils.getMinute, e.g. 600 s. An hour or more, or a negative gap for a timestamp in
        // the future, shows the formatted date.
        return if (0 <= elapsedSeconds && elapsedSeconds < 120) {
            "刚刚"
        } else if (120 <= elapsedSeconds && elapsedSeconds < 60 * 60) {
            TimeUtils.getMinute(elapsedSeconds) + "分钟前"
        } else {
            TimeUtils.getMDHMDate(time.toLong())
        }
    }

    /**
     * Reads the size of the list held at construction each time it is called.
     */
    override fun getItemCount() = orders.size
}
