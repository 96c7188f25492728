/*
 * Tests the row buttons of the order list other than sending, using the helpers in
 * SendOrderDialogTest.kt. Each test opens a freshly reset, logged-in MainActivity and finds an
 * order's row on the pager tab with the given status index. It then taps a button, answers the
 * alerts, and checks both the toast and the order or merchant row in the server state. Toasts are
 * matched with ShadowToast.showedToast, which looks at every toast shown so far, not only the
 * latest.
 */
package com.evsatro.runfast.ui.dialog

import androidx.appcompat.app.AlertDialog
import com.evsatro.runfast.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The order row buttons other than sending, and the list's print. */
@RunWith(RobolectricTestRunner::class)
class OrderRowActionsTest {

    @Test
    fun cancelDeliveryAsksAgainAfter219() {
        val a = openMain()
        val r = orderRow(a, 2, "10008")
        assertEquals("取消配送", r.btnSecondary.text.toString())
        r.btnSecondary.performClick()
        alert("确定取消当前订单的配送服务吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the first confirmation the server asks for a forced cancel with a second alert,
        // and the order is still at status 4 until that is accepted.
        val force = alert("骑手已接单，确定要撤单吗？")
        assertEquals("4", serverOrder("10008").getString("status"))
        force.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { ShadowToast.showedToast("取消配送成功") }
        assertEquals("7", serverOrder("10008").getString("status"))
    }

    @Test
    fun ignoreDelivery() {
        val a = openMain()
        val r = orderRow(a, 0, "10001")
        assertEquals("忽略配送", r.btnSecondary.text.toString())
        r.btnSecondary.performClick()
        // Only part of the alert text is given, since alert matches any shown text that contains
        // it.
        alert("在商家不需要送货的情况下").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { ShadowToast.showedToast("忽略配送成功") }
        assertEquals("6", serverOrder("10001").getString("status"))
    }

    @Test
    fun finishOwnDelivery() {
        val a = openMain()
        val r = orderRow(a, 3, "10010")
        assertEquals("完成配送", r.btnSecondary.text.toString())
        r.btnSecondary.performClick()
        alert("系统将在2小时后自动完成订单").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { ShadowToast.showedToast("完成配送成功") }
        assertEquals("6", serverOrder("10010").getString("status"))
    }

    @Test
    fun addTipChecksAmountReservesAndMeituanOrders() {
        val a = openMain()
        // Order 10006 is turned away with a toast before any amount dialog appears.
        orderRow(a, 1, "10006").btnSecondary.performClick()
        StandIn.waitFor { ShadowToast.showedToast("请前往美团聚合商户端操作追加小费") }
        val r = orderRow(a, 0, "10005")
        assertEquals("追加小费", r.btnSecondary.text.toString())
        r.btnSecondary.performClick()
        // A tip of 20 is more than the reserves, so it is refused and nothing changes.
        input(alert("追加小费"), "20")
        StandIn.waitFor { ShadowToast.showedToast("储备金不足，请充值") }
        r.btnSecondary.performClick()
        input(alert("追加小费"), "3")
        StandIn.waitFor { ShadowToast.showedToast("追加小费成功") }
        assertEquals("3", serverOrder("10005").getString("tip"))
        // The tip is paid from the reserves: 10.00 − 3 = 7.00.
        assertEquals("7.00", serverMerchant().getString("reserves"))
    }

    @Test
    fun mealReady() {
        val a = openMain()
        orderRow(a, 0, "10004").btnMealOut.performClick()
        StandIn.waitFor { ShadowToast.showedToast("出餐成功") }
        // Once the meal is ready the server turns off the meal-out button for that order.
        assertEquals("0", serverOrder("10004").getJSONObject("prepared_info").getString("show_prepared_button"))
    }

    @Test
    fun printReceipt() {
        val a = openMain()
        val r = orderRow(a, 4, "10012")
        assertEquals("打印小票", r.btnSecondary.text.toString())
        r.btnSecondary.performClick()
        StandIn.waitFor { ShadowToast.showedToast("加入打印队列成功") }
        // The print shows only as a job in the server's print_queue, since the app itself gives
        // just a toast.
        val job = StandIn.server.state().getJSONArray("print_queue").getJSONObject(0)
        assertEquals("10012", job.getString("order_id"))
        assertEquals("1", job.getString("type"))
    }
}
