/*
 * Drives the send dialog end to end. openSend taps a row's primary button and waits until the
 * dialog fragment has a view, channel rows and a pay way. The tests then tap channels, pickers and
 * inputs, wait for each re-quote through the fee text, send, and read the outcome from the server
 * state. The helpers at the bottom are internal so that OrderRowActionsTest uses them too.
 * openMain resets the server and session, so every test begins from the seed. Fees, reserves and
 * statuses are compared as the strings the server stores.
 */
package com.evsatro.runfast.ui.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.OrderItemBinding
import com.evsatro.runfast.databinding.SendOrderItemBinding
import com.evsatro.runfast.ui.flutter.MyFlutterActivity
import com.evsatro.runfast.ui.main.MainActivity
import com.evsatro.runfast.ui.orderList.OrderListFragment
import com.evsatro.runfast.ui.rider.RiderManagerActivity
import com.king.zxing.CameraScan
import com.king.zxing.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The send dialog opened from the order list rows, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SendOrderDialogTest {

    @Test
    fun teamChannelSendListsQuotesAndSwitchesTab() {
        val a = openMain()
        serverOrder("10001")["weight"] = "8" // the dialog quotes and sends 1kg, its own default
        val d = openSend(a, 0, "10001", "配送下单")
        val shown = texts(d.binding.root)
        // texts collects visible non-blank text, so the channel names, the discount and both
        // channel prices must all be on screen.
        assertTrue(shown.containsAll(listOf("速达配送", "平台专送", "达达", "自有跑腿账号", "已优惠1.00元", "8.00", "7.00")))
        assertEquals("扣储备金", d.binding.tvPayAway.text.toString())
        assertEquals("(￥10.00)", d.binding.tvMoney.text.toString())
        assertEquals("5.00", d.binding.tvFee.text.toString())
        d.binding.tvSendOrder.performClick()
        // The toast and the pager move to tab 1 both follow the reply, so they are awaited
        // together.
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") && a.binding.pager.currentItem == 1 }
        assertEquals("2", serverOrder("10001").getString("status"))
        // The 5.00 fee is taken from the reserves: 10.00 − 5.00 = 5.00.
        assertEquals("5.00", serverMerchant().getString("reserves"))
    }

    @Test
    fun scannedCourierTakesTheSentOrder() {
        val a = openMain()
        val d = openSend(a, 0, "10001", "配送下单")
        d.binding.llQrCourier.performClick()
        // The QR courier row starts CaptureActivity, and the scan result is handed back manually
        // as its result intent.
        val scan = shadowOf(a).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scan.component?.className)
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, "QR-C2001"))
        // The server resolves the scanned code to a courier name.
        StandIn.waitFor { d.binding.tvQrCourierName.text.toString() == "王师傅" }
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") }
        // A send to a scanned courier puts the order straight at status 4 with that courier,
        // whereas a channel send leaves it at 2.
        assertEquals("4", serverOrder("10001").getString("status"))
        assertEquals("王师傅", serverOrder("10001").getJSONObject("courier").getString("courier_name"))
    }

    @Test
    fun platformChannelSendsSelfPickupOrder() {
        val a = openMain()
        val d = openSend(a, 0, "10002", "配送下单")
        d.binding.llPreTime.performClick()
        // alert finds the time picker by the colon in its entries, and position 1 picks the second
        // time.
        alert(":").listView.performItemClick(null, 1, 1)
        // The quote for the picked time resets the selection, so it is awaited before the taps.
        StandIn.waitFor { (d.mainViewModel.deliveryFee.value?.pre_times ?: 0) > 0 && d.binding.tvFee.text.toString() == "5.00" }
        // Tapping 速达配送 again deselects it and leaves no platform chosen, as the bottom hint shows.
        channel(d, "速达配送").llContent.performClick()
        StandIn.waitFor { d.binding.tvNoDeliveriesBottom.text.toString() == "请选择配送平台" }
        // With 达达 alone selected, the fee becomes its 7.00 quote.
        channel(d, "达达").llContent.performClick()
        StandIn.waitFor { d.binding.tvFee.text.toString() == "7.00" }
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") && a.binding.pager.currentItem == 1 }
        assertEquals(listOf("12"), serverOrder("10002").getJSONArray("sent").toJavaList(String::class.java))
        // pre_times is stored in epoch seconds, so a future pick is greater than now divided by
        // 1000.
        assertTrue(serverOrder("10002").getLongValue("pre_times") > System.currentTimeMillis() / 1000)
        assertEquals("23.00", serverMerchant().getString("account_balance"))
        // This channel is paid from account_balance, so the reserves stay at their seeded 10.00.
        assertEquals("10.00", serverMerchant().getString("reserves"))
    }

    @Test
    fun changingTimeWeightTipAndCouponQuotesAgain() {
        val a = openMain()
        val d = openSend(a, 0, "10001", "配送下单")
        d.binding.llWeight.performClick()
        // 8 kg re-quotes to 8.00 with the 立减1元 coupon, so the price before the coupon is 9.00.
        input(alert("物品重量"), "8")
        StandIn.waitFor { d.binding.tvFee.text.toString() == "8.00" && d.binding.tvCoupon.text.toString() == "立减1元" }
        d.binding.llCoupon.performClick()
        // Position 1 picks 满8减2元: 9.00 − 2 = 7.00.
        alert("满8减2元").listView.performItemClick(null, 1, 1)
        StandIn.waitFor { d.binding.tvFee.text.toString() == "7.00" && d.binding.tvCoupon.text.toString() == "满8减2元" }
        d.binding.llTips.performClick()
        input(alert("追加小费"), "3")
        // The tip is added on top: 7.00 + 3 = 10.00.
        StandIn.waitFor { d.binding.tvFee.text.toString() == "10.00" }
        d.binding.llPreTime.performClick()
        alert(":").listView.performItemClick(null, 2, 2)
        StandIn.waitFor { d.binding.tvPreTime.text.contains(":") }
        // A later time triggers a re-quote but leaves the 10.00 total unchanged.
        assertEquals("10.00", d.binding.tvFee.text.toString())
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") }
        val o = serverOrder("10001")
        // Position 2 picked a time more than an hour ahead, stored in epoch seconds.
        assertTrue(o.getLongValue("pre_times") > System.currentTimeMillis() / 1000 + 3600)
        assertEquals("3", o.getString("tip"))
        // merchant_pay_fee leaves out the tip, while the reserves paid both: 10.00 − (7.00 + 3) =
        // 0.00.
        assertEquals("7.00", o.getString("merchant_pay_fee"))
        assertEquals("0.00", serverMerchant().getString("reserves"))
    }

    @Test
    fun specialDeliveryTogglesQuoteAndSend() {
        val a = openMain()
        val d = openSend(a, 0, "10001", "配送下单")
        // The special-delivery quote is a request of its own, beside the channel quotes.
        StandIn.waitFor { d.binding.tvSpeciallyDesc.text.isNotEmpty() }
        assertEquals("专人直送，全程不拼单，预计节省15分钟", d.binding.tvSpeciallyDesc.text.toString())
        // Switching special delivery on re-quotes to 9.00 and shows its label.
        d.binding.clSpecially.performClick()
        StandIn.waitFor { d.binding.tvFee.text.toString() == "9.00" && d.binding.tvSpeciallyText.visibility == View.VISIBLE }
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") }
        assertEquals("1", serverOrder("10001").getString("is_special_delivery"))
        // The reserves paid the 9.00 total: 10.00 − 9.00 = 1.00.
        assertEquals("1.00", serverMerchant().getString("reserves"))
    }

    @Test
    fun onlinePaidChannelShowsQrAndStaysUnpaidUntilPaid() {
        val a = openMain()
        val d = openSend(a, 0, "10001", "配送下单")
        // Deselecting 速达配送 and selecting 平台专送 leaves the channel that is paid by QR code.
        channel(d, "速达配送").llContent.performClick()
        channel(d, "平台专送").llContent.performClick()
        d.binding.tvSendOrder.performClick()
        alert("扫码支付").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming without paying brings the unpaid alert, and the order stays at status 1.
        alert("订单未完成支付")
        assertEquals("1", serverOrder("10001").getString("status"))
        val log = StandIn.server.state().getJSONArray("pay_logs").getJSONObject(0)
        assertEquals("8.00", log.getString("price"))
        // Editing the pay log's status on the server is what lets the next check report 支付成功.
        log["status"] = "0"
        // Going back through both alerts makes the app check the payment again.
        alert("订单未完成支付").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        alert("扫码支付").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { ShadowToast.showedToast("支付成功") && a.binding.pager.currentItem == 1 }
        assertEquals("2", serverOrder("10001").getString("status"))
    }

    @Test
    fun reservesRuleFollowsPayWay() {
        val a = openMain()
        val d = openSend(a, 0, "10003", "配送下单")
        assertEquals("15.00", d.binding.tvFee.text.toString())
        val dada = channel(d, "达达")
        // A failed quote shows on its channel row, and tapping the status icon toasts the server's
        // reason.
        assertEquals("询价失败", dada.tvStatus204.text.toString())
        dada.ivStatus204.performClick()
        assertEquals("超出配送范围（最远10公里）", ShadowToast.getTextOfLatestToast())
        d.binding.tvSendOrder.performClick()
        // A send the reserves cannot cover is refused, and both the order and the reserves stay
        // unchanged.
        alert("储备金不足，发单失败").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("1", serverOrder("10003").getString("status"))
        assertEquals("10.00", serverMerchant().getString("reserves"))
        // 事后结算 (pay_type "1"), kept through a re-quote, sends without touching the reserves.
        d.binding.llPayAway.performClick()
        alert("事后结算").listView.performItemClick(null, 1, 1)
        StandIn.waitFor { d.binding.tvPayAway.text.toString() == "事后结算" }
        d.binding.llTips.performClick()
        input(alert("追加小费"), "1")
        // A tip of 1 re-quotes 15.00 to 16.00, and the pay way must survive that re-quote.
        StandIn.waitFor { d.binding.tvFee.text.toString() == "16.00" }
        assertEquals("事后结算", d.binding.tvPayAway.text.toString())
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") }
        assertEquals("2", serverOrder("10003").getString("status"))
        assertEquals("10.00", serverMerchant().getString("reserves"))
    }

    @Test
    fun selfDeliveryWithPickedRider() {
        val a = openMain()
        val d = openSend(a, 0, "10001", "配送下单")
        d.binding.llSelfOther.performClick()
        d.binding.tvSendOrder.performClick()
        // Self delivery needs a rider first, so sending without one only shows a toast.
        assertEquals("骑手姓名不能为空", ShadowToast.getTextOfLatestToast())
        d.binding.tvAddCourierInfo.performClick()
        val pick = shadowOf(a).nextStartedActivity
        val riders = Robolectric.buildActivity(RiderManagerActivity::class.java, pick).setup().get()
        // The rider list loads from the server, so row 1 is awaited before it is tapped.
        StandIn.waitFor { riders.binding.recyclerView.findViewHolderForAdapterPosition(1) != null }
        riders.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(riders.isFinishing)
        // The picked rider comes back as the rider page's result, delivered manually to
        // MainActivity, which started that page.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(riders).resultIntent)
        StandIn.waitFor { d.binding.tvAddCourierInfo.text.toString() == "李四 13900000002" }
        d.binding.tvSendOrder.performClick()
        alert("自配送下单成功！").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A self delivery moves the pager to tab 3 and dismisses the dialog.
        StandIn.waitFor { a.binding.pager.currentItem == 3 && d.dialog == null }
        val o = serverOrder("10001")
        assertEquals("5", o.getString("status"))
        assertEquals("李四", o.getJSONObject("courier").getString("courier_name"))
    }

    @Test
    fun addChannelToSentOrder() {
        val a = openMain()
        // Adding a channel to this 美团聚合 order is turned away with a toast.
        orderRow(a, 1, "10006").btnPrimary.performClick()
        StandIn.waitFor { ShadowToast.showedToast("美团聚合订单不支持追加配送") }
        val d = openSend(a, 0, "10005", "追加配送")
        // When adding a channel, the QR courier option is hidden.
        assertEquals(View.GONE, d.binding.llQrCourier.visibility)
        channel(d, "达达").llContent.performClick()
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") }
        val o = serverOrder("10005")
        assertEquals("3", o.getString("status"))
        // The new channel is appended to sent, after the one already there.
        assertEquals(listOf("1", "12"), o.getJSONArray("sent").toJavaList(String::class.java))
    }

    @Test
    fun deliverCancelledOrderAgain() {
        val a = openMain()
        val d = openSend(a, 4, "10012", "再次配送")
        // Delivering again creates a new order row with the same tp_order_id, and last picks the
        // newest one.
        val again = StandIn.server.state().getJSONArray("orders").map { it as JSONObject }
            .last { it.getString("tp_order_id") == "MT0012" }
        assertTrue(d.binding.tvFromMark.text.contains("#12"))
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { ShadowToast.showedToast("发往配送成功") }
        assertEquals("2", serverOrder(again.getString("order_id")).getString("status"))
        // The cancelled original stays at 7, while the copy goes out at 2.
        assertEquals("7", serverOrder("10012").getString("status"))
    }

    @Test
    fun topUpAndDeliveryAuthOpenTheirModules() {
        val a = openMain()
        val d = openSend(a, 0, "10001", "配送下单")
        d.binding.tvTopUp.performClick()
        // Both links start MyFlutterActivity with a module extra, and the dialog then closes.
        var next = shadowOf(a).nextStartedActivity
        assertEquals(MyFlutterActivity::class.java.name, next.component?.className)
        assertEquals("payMoney", next.getStringExtra("module"))
        d.binding.llDeliveryAuth.performClick()
        next = shadowOf(a).nextStartedActivity
        assertEquals("deliveryHomePage", next.getStringExtra("module"))
        StandIn.waitFor { d.dialog == null }
        assertFalse(d.isAdded)
    }
}

/* Helpers shared with OrderRowActionsTest: the list rows, the send dialog, alerts and the stand-in state. */
internal fun openMain(): MainActivity {
    // Every caller starts from the seed, logged in as 13800000001, and the activity is built
    // without an explicit intent.
    StandIn.reset()
    StandIn.loginAs("13800000001")
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

internal fun orderRow(a: MainActivity, status: Int, orderId: String): OrderItemBinding {
    // The tab index is also the status argument of the list fragment on that tab, and the switch
    // is made without animation.
    a.binding.pager.setCurrentItem(status, false)
    // The fragment is matched by its status argument, since the manager may hold several list
    // fragments at once.
    val f = a.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>()
        .first { it.arguments?.getInt("status") == status }
    // Orders arrive from the server, so the id is polled in the fragment's list.
    StandIn.waitFor { f.orders.any { it.order_id == orderId } }
    val pos = f.orders.indexOfFirst { it.order_id == orderId }
    val rv = f.binding.recyclerView
    // Rows off screen have no view holder, so the list scrolls to the row and waits until it is
    // laid out.
    rv.scrollToPosition(pos)
    StandIn.waitFor { rv.findViewHolderForAdapterPosition(pos) != null }
    // The row binding is unwrapped from the shared BaseViewHolder.
    return (rv.findViewHolderForAdapterPosition(pos) as BaseViewHolder<*>).binding as OrderItemBinding
}

/** Taps the row's primary button and waits for the send dialog with its quotes. */
internal fun openSend(a: MainActivity, status: Int, orderId: String, button: String): SendOrderDialog {
    val r = orderRow(a, status, orderId)
    // The label is checked first, so a row in an unexpected state fails with a clear mismatch.
    assertEquals(button, r.btnPrimary.text.toString())
    r.btnPrimary.performClick()
    var d: SendOrderDialog? = null
    StandIn.waitFor {
        // The dialog is a child fragment of one of the activity's fragments, so the child managers
        // are searched.
        d = a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SendOrderDialog>().firstOrNull()
        // Ready once it has a view, at least one channel row and a pay way text; until then the
        // bindings may be incomplete.
        d?.view != null && d!!.binding.recyclerView.childCount > 0 && d!!.binding.tvPayAway.text.isNotEmpty()
    }
    return d!!
}

/**
 * Searches the three channel lists in order and returns the first laid-out row with exactly that
 * name. An unknown name throws.
 */
internal fun channel(d: SendOrderDialog, name: String): SendOrderItemBinding =
    listOf(d.binding.recyclerView, d.binding.rvPalatform, d.binding.rvSelfBuilt).flatMap { rv ->
        (0 until rv.childCount).map { (rv.getChildViewHolder(rv.getChildAt(it)) as BaseViewHolder<*>).binding as SendOrderItemBinding }
    }.first { it.tvDeliveryName.text.toString() == name }

internal fun alert(text: String): AlertDialog {
    var found: AlertDialog? = null
    StandIn.waitFor {
        // Takes the last AlertDialog still showing whose text contains the fragment, so older
        // closed alerts with the same text are skipped.
        found = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && texts(it.window!!.decorView).any { t -> t.contains(text) } }
        found != null
    }
    return found!!
}

internal fun input(dialog: AlertDialog, value: String) {
    // Depth-first search that returns the first EditText in the view tree, or null.
    fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g ->
        (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) }
    }
    // The value is set before the confirm click, so the positive handler reads it.
    edit(dialog.window!!.decorView)!!.setText(value)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
}

internal fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
    // Invisible or gone views are skipped with their whole subtree, so hidden labels never match.
    if (v.visibility != View.VISIBLE) return out
    if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
    if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    return out
}

/**
 * Throws NoSuchElementException when no order has that id.
 */
internal fun serverOrder(id: String): JSONObject =
    StandIn.server.state().getJSONArray("orders").map { it as JSONObject }.first { it.getString("order_id") == id }

/**
 * Takes the first merchant row, whose reserves and balance the send tests check.
 */
internal fun serverMerchant(): JSONObject = StandIn.server.state().getJSONArray("merchants").getJSONObject(0)
