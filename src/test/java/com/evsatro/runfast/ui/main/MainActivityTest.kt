/*
 * Tests the main order screen against the server state: six status tabs, each an
 * OrderListFragment, tag and time filters, store choice, the exception bar and its tip dialog,
 * batch selection with send and cancel, and start-up work such as push setup, area data and
 * lifecycle logging. Most tests call start, which resets StandIn, logs in, lets the test change
 * the server state through before, and only then builds MainActivity, so the first loads see those
 * changes. Helpers switch tabs, bind rows by scrolling, and find showing dialogs in the activity
 * and its fragments' child managers. Checks mostly wait for list ids, tab titles or toasts to
 * reach expected values.
 */
package com.evsatro.runfast.ui.main

import android.content.DialogInterface
import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.MapsInitializer
import com.evsatro.runfast.global.GlobalVariables
import com.keloop.device.utils.OtherUtils
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.OrderItemBinding
import com.evsatro.runfast.ui.dialog.ExceptionTipDialog
import com.evsatro.runfast.ui.dialog.SendOrderDialog
import com.evsatro.runfast.ui.orderList.OrderListFragment
import com.evsatro.runfast.views.selectView.view.TagSelectView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * before runs after login but before the activity exists, so server edits and GlobalVariables
     * changes it makes are in place for the first requests.
     */
    private fun start(fromLogin: Boolean = true, before: () -> Unit = {}): MainActivity {
        StandIn.reset()
        StandIn.loginAs("13800000001")
        before()
        val i = Intent()
        // Without from_login the screen fetches the merchant itself, as
        // withoutLoginExtraTheMerchantIsFetched checks.
        if (fromLogin) i.putExtra("from_login", true)
        return Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
    }

    private fun orders() = StandIn.server.state().getJSONArray("orders")
    /**
     * first throws NoSuchElementException when no order has that id, failing the test at once.
     */
    private fun order(id: String) = orders().map { it as JSONObject }.first { it.getString("order_id") == id }

    /** n copies of order likeId, ids 30000.., listed after it. */
    private fun addOrders(n: Int, likeId: String) {
        val like = order(likeId)
        // Copies get ids 30000 upward and order_times 1, 2, 3 and so on below the original's. With
        // n = 35 they are 30000 to 30034, each one step older than the one before.
        repeat(n) { orders().add(JSONObject(LinkedHashMap(like)).fluentPut("order_id", "${30000 + it}")
            .fluentPut("order_times", like.getLongValue("order_times") - 1 - it)) }
    }

    private fun tab(a: MainActivity, status: Int): OrderListFragment {
        // Clicking the title switches the pager. The fragment is then found by its status
        // argument, because fragments for several tabs can be attached at once.
        a.binding.tabLayout.getTitleView(status).performClick()
        return a.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>()
            .first { it.arguments?.getInt("status") == status }
    }

    private fun ids(f: OrderListFragment) = f.orders.map { it.order_id }
    /**
     * A loaded title has its count after a newline, such as "新订单\n5".
     */
    private fun titles(a: MainActivity) = (0 until 6).map { a.binding.tabLayout.getTitleView(it).text.toString() }

    private fun row(f: OrderListFragment, pos: Int): OrderItemBinding {
        val rv = f.binding.recyclerView
        // Rows are only bound when on screen, so the list is scrolled to pos before the holder is
        // read.
        rv.scrollToPosition(pos)
        StandIn.waitFor { rv.findViewHolderForAdapterPosition(pos) != null }
        return (rv.findViewHolderForAdapterPosition(pos) as BaseViewHolder<*>).binding as OrderItemBinding
    }

    /**
     * Enters batch mode and waits for its reload's ids, which select-all picks from: isLoading alone
     * may be cleared by a start-up load that ends meanwhile.
     */
    private fun enterBatch(a: MainActivity, f: OrderListFragment) {
        a.binding.btBatch.performClick()
        // allIds is private and read by reflection.
        StandIn.waitFor { (OrderListFragment::class.java.getDeclaredField("allIds").apply { isAccessible = true }.get(f) as List<*>).isNotEmpty() }
    }

    private fun clickTag(v: TagSelectView<*>, text: String) {
        StandIn.waitFor { v.getDateSourceList().any { it.text == text } }
        val pos = v.getDateSourceList().indexOfFirst { it.text == text }
        v.findViewById<RecyclerView>(R.id.rv_tag_single_select).scrollToPosition(pos) // real text widths overflow 320dp
        StandIn.waitFor { v.getItemViewBinding(pos) != null }
        v.getItemViewBinding(pos)!!.llRoot.performClick()
    }

    /**
     * Lists v and, when v is a visible group, all its descendants; a hidden group is listed but
     * its children are not.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup && v.visibility == View.VISIBLE) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(v: View) = views(v).filter { it is TextView && it.visibility == View.VISIBLE }.map { (it as TextView).text.toString() }

    private inline fun <reified T : DialogFragment> dialog(a: MainActivity): T {
        var d: T? = null
        StandIn.waitFor {
            // Dialog fragments may be added by the activity or by one of its fragments, so both
            // levels are searched, and only a dialog that is showing counts.
            d = (a.supportFragmentManager.fragments + a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
                .filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }
            d != null
        }
        return d!!
    }

    /**
     * The message of the latest dialog while it is still showing, else null, so a closed dialog
     * never matches.
     */
    private fun alertMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Presses OK on the latest dialog, which must be an AlertDialog.
     */
    private fun alertOk() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun eachTabListsItsStatusAndTitlesCarryCounts() {
        val a = start()
        // Expected ids for tabs 0 to 5 in list order; 10014 is listed in both tab 2 and tab 5.
        val expected = listOf(listOf("10001", "10002", "10005", "10003", "10004"), listOf("10006", "10007"),
            listOf("10014", "10008"), listOf("10010", "10009"), listOf("10013", "10012"), listOf("10014"))
        for (s in 0..5) {
            val f = tab(a, s)
            StandIn.waitFor { ids(f) == expected[s] }
            // Each list has one item more than its orders, the row that ends the list.
            assertEquals(expected[s].size + 1, f.binding.recyclerView.adapter!!.itemCount)
        }
        assertEquals(listOf("新订单\n5", "待接单\n2", "待取货\n2", "配送中\n2", "取消单\n2", "异常单\n1"), titles(a))
        val shown = texts(row(tab(a, 0), 0).root)
        // shown is the failure message, so a mismatch prints all of the row's texts.
        assertTrue(shown.toString(), shown.containsAll(listOf("#1", "5分钟前下单", "立即送达", "张先生", "13700000001")))
    }

    @Test
    fun pullToRefreshAndLoadMorePageThrough() {
        // 35 copies of 10006 give tab 1 a total of 37 orders.
        val a = start { addOrders(35, "10006") }
        val f = tab(a, 1)
        // Pages hold 15 orders: 15, then 30, then 37 after the last 7; every later page is fetched
        // by scrolling past the end.
        for (n in listOf(15, 30, 37)) {
            if (n > 15) f.binding.recyclerView.scrollBy(0, 100000)
            StandIn.waitFor { f.orders.size == n && !f.isLoading }
        }
        assertTrue(f.isNoMore)
        // Status 4 takes 10007 out of tab 1. The refresh reloads page one, and the title drops
        // from 37 to 36.
        order("10007").put("status", "4")
        f.onRefresh()
        StandIn.waitFor { f.orders.size == 15 && "10007" !in ids(f) }
        assertEquals("待接单\n36", titles(a)[1])
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryReloads() {
        var token = ""
        // An invalid token makes the first load fail, and the error group shows the login-expired
        // message.
        val a = start { token = GlobalVariables.token; GlobalVariables.token = "expired" }
        val f = tab(a, 0)
        StandIn.waitFor { f.binding.groupResetting.visibility == View.VISIBLE }
        assertEquals("登录已失效，请重新登录", f.binding.tvExceptionDesc.text.toString())
        // Putting the real token back before retrying lets the reload succeed and hide the error
        // group.
        GlobalVariables.token = token
        f.binding.tvResetting.performClick()
        StandIn.waitFor { ids(f).size == 5 && f.binding.groupResetting.visibility == View.GONE }
    }

    @Test
    fun orderTypeTagNarrowsTheList() {
        val a = start()
        val f = tab(a, 0)
        StandIn.waitFor { ids(f).size == 5 }
        // The tags and their counts come from the server, so the click waits for the tag to
        // appear.
        clickTag(a.binding.tagSelectView, "预约单")
        StandIn.waitFor { ids(f) == listOf("10004") }
        val counts = a.binding.tagSelectView.getDateSourceList().associate { it.text to it.numberText }
        // These counts are for tab 0: 5 orders in all, 4 instant, 1 reserved and none
        // self-delivered.
        assertEquals(mapOf("总单" to "5", "即时单" to "4", "预约单" to "1", "自配送" to "0"), counts)
        clickTag(a.binding.tagSelectView, "自配送")
        // No order matches 自配送, so the list ends up empty.
        StandIn.waitFor { f.orders.isEmpty() && !f.isLoading }
        // 待出餐 is offered on tabs 1-2 only, 自配送 on tab 0 only: leaving tab 0 falls back to 总单
        val f1 = tab(a, 1)
        val tags = a.binding.tagSelectView.getDateSourceList()
        assertEquals(listOf("总单", "即时单", "预约单", "待出餐"), tags.map { it.text })
        assertEquals("总单", tags.single { it.isSelect }.text)
        // Tab 1's own load must finish before the refresh, which then must list its two orders
        // under 总单.
        StandIn.waitFor { !f1.isLoading }
        f1.onRefresh()
        StandIn.waitFor { !f1.isLoading && ids(f1) == listOf("10006", "10007") }
        // Rendering the tags again replaces them.
        a.binding.tagSelectView.renderView(ArrayList(tags), false) { _, _ -> }
        assertEquals(listOf("总单", "即时单", "预约单", "待出餐"), a.binding.tagSelectView.getDateSourceList().map { it.text })
    }

    @Test
    fun aQuoteStillUnderwayWhenTheScreenCloses() {
        StandIn.reset()
        StandIn.loginAs("13800000001")
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("from_login", true)).setup()
        var quoted = false
        // The server answers only after the screen is gone.
        synchronized(StandIn.server) {
            c.get().mainActivityViewModel.getServerDelivery("10001", callback = { quoted = true })
            c.pause().stop().destroy()
        }
        // Runs the main looper fifty times with 20 ms pauses, about one second in all, giving a
        // late reply time to reach the callback.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // The quote callback must not run once its screen has been destroyed.
        assertTrue("the quote of a closed screen came back", !quoted)
    }

    @Test
    fun timeFilterNarrowsTheList() {
        val a = start()
        val f = tab(a, 4)
        StandIn.waitFor { ids(f) == listOf("10013", "10012") }
        a.binding.llViewFilter.performClick()
        // The filter opens in a PopupWindow, found through the application's shadow.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        StandIn.waitFor { pop.isShowing }
        clickTag(views(pop.contentView).filterIsInstance<TagSelectView<*>>().single(), "2小时内")
        // No cancelled order falls within the last two hours, so the list shows the no-order
        // group.
        StandIn.waitFor { f.orders.isEmpty() && f.binding.groupNoOrder.visibility == View.VISIBLE }
        assertEquals("2小时内", a.binding.tvFilter.text.toString())
        // With a time filter on, the cancel tab's title shows a slash instead of a count.
        assertEquals("取消单\n/", titles(a)[4])
        assertTrue(!pop.isShowing)
    }

    @Test
    fun choosingAStoreReloadsForItAndAllForAll() {
        val a = start()
        val f = tab(a, 0)
        val all = listOf("10001", "10002", "10005", "10003", "10004")
        StandIn.waitFor { ids(f) == all }
        a.binding.clStore.performClick()
        assertEquals(View.VISIBLE, a.binding.rlSelectStore.visibility)
        val rv = a.binding.rvStore
        // The store list has two entries, and position 1 is the second store.
        StandIn.waitFor { rv.adapter?.itemCount == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        val west = rv.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertEquals("西湖店", west.text.toString())
        west.performClick()
        // Only that store's orders remain, and every tab title is recounted for it.
        StandIn.waitFor { ids(f) == listOf("10002", "10004") }
        assertEquals(listOf("新订单\n2", "待接单\n1", "待取货\n1", "配送中\n1", "取消单\n1", "异常单\n1"), titles(a))
        assertEquals("西湖店", a.binding.tvStoreName.text.toString())
        assertEquals(View.GONE, a.binding.rlSelectStore.visibility)
        a.binding.clStore.performClick()
        a.binding.btnStoreAll.performClick()
        StandIn.waitFor { ids(f) == all }
        assertEquals("全部门店", a.binding.tvStoreName.text.toString())
        // a merchant without stores gets a toast
        StandIn.server.state().getJSONArray("stores").clear()
        a.binding.clStore.performClick()
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "没有更多门店" }
    }

    @Test
    fun exceptionBarOpensTipsAndEachLeadsWhereItsTypeSays() {
        val a = start()
        // The bar shows how many tips there are; with more than one, it shows a general message.
        StandIn.waitFor { a.binding.tvExceptionCount.text.toString() == "4" }
        assertEquals("异常提醒：您有多条异常信息需处理", a.binding.tvExceptionDesc.text.toString())
        // tip -> started activity and its extra, or the tab shown afterwards
        val expected = listOf(
            Triple("您有1个订单发单失败，请及时处理", "SearchOrderActivity", "searchType=6"),
            Triple("达达渠道授权即将过期，请及时续期", "MyFlutterActivity", "intoChannelManageType=12"),
            Triple("您有订单超时未送达，请尽快送达", null, "tab=3"))
        // The dialog is opened again for each tip because choosing one closes it; each time it
        // must list all 4 tips.
        for ((desc, target, extra) in expected) {
            // Earlier starts are cleared, so nextStartedActivity can only return this tip's start.
            shadowOf(a).clearNextStartedActivities()
            a.binding.llExceptionTip.performClick()
            val d = dialog<ExceptionTipDialog>(a)
            val rows = d.requireView().findViewById<ViewGroup>(R.id.ll_tip_list).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            assertEquals(4, rows.size)
            rows.first { it.findViewById<TextView>(R.id.tv_tip_desc).text.toString() == desc }
                .findViewById<View>(R.id.tv_tip_go).performClick()
            StandIn.waitFor { !d.isAdded }
            val started = shadowOf(a).nextStartedActivity
            assertEquals(target, started?.component?.className?.substringAfterLast('.'))
            // A tip that starts no activity switches the pager instead, and the value is the
            // expected tab index.
            val (key, value) = extra.split("=")
            if (started != null) assertEquals(value, started.getStringExtra(key))
            else StandIn.waitFor { a.binding.pager.currentItem.toString() == value }
        }
    }

    @Test
    fun declinedRechargeTipIsDropped() {
        val a = start {
            // Adds a type 1 tip with an empty channel_id, the tip that the ignore test drops.
            StandIn.server.state().getJSONArray("tips").add(JSONObject().fluentPut("merchant_id", "1001")
                .fluentPut("type", "1").fluentPut("desc", "订单数不足，请充值").fluentPut("channel_id", ""))
        }
        StandIn.waitFor { a.binding.tvExceptionCount.text.toString() == "5" }
        a.binding.llExceptionTip.performClick()
        val list = dialog<ExceptionTipDialog>(a).requireView().findViewById<ViewGroup>(R.id.ll_tip_list)
        val ignore = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.tv_tip_ignore) }
            .filter { it.visibility == View.VISIBLE }
        // Only the added tip shows an ignore button.
        assertEquals(1, ignore.size)
        ignore[0].performClick()
        StandIn.waitFor { a.binding.tvExceptionCount.text.toString() == "4" }
        // Ignoring removes the tip from exceptionArr as well as lowering the count.
        assertTrue(a.exceptionArr!!.none { (it as JSONObject).getString("type") == "1" })
    }

    @Test
    fun batchModeSelectsRows() {
        val a = start()
        val f = tab(a, 0)
        StandIn.waitFor { ids(f).size == 5 }
        enterBatch(a, f)
        assertEquals(View.VISIBLE, a.binding.llAllLayout.visibility)
        assertEquals("退出", a.binding.btBatch.text.toString())
        val r = row(f, 0)
        assertEquals(View.VISIBLE, r.ivSelect.visibility)
        r.ivSelect.performClick()
        // Selecting one row shows the count in the select-all label.
        StandIn.waitFor { a.binding.tvAll.text.toString() == "全选(1)" }
        a.binding.ivSelectAllItem.performClick()
        StandIn.waitFor { a.binding.tvAll.text.toString() == "全选(5)" }
        assertEquals(true, a.mainActivityViewModel.isSelectAll.value)
        // Clicking the label clears the selection again.
        a.binding.tvAll.performClick()
        StandIn.waitFor { a.binding.tvAll.text.toString() == "全选(0)" }
        // Exit leaves batch mode: the batch bar hides and cvBtView shows again.
        a.binding.tvExit.performClick()
        StandIn.waitFor { a.binding.llAllLayout.visibility == View.GONE && a.binding.cvBtView.visibility == View.VISIBLE }
        assertEquals("批量", a.binding.btBatch.text.toString())
    }

    @Test
    fun selectAllStopsAt100AndNothingSelectedIsRefused() {
        // Tab 0 gets 105 orders, more than the 100 that select-all may take.
        val a = start { addOrders(100, "10001") }
        val f = tab(a, 0)
        StandIn.waitFor { ids(f).size == 105 }
        enterBatch(a, f)
        // Both batch actions refuse an empty selection with a toast.
        a.binding.btBatchCancel.performClick()
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast())
        a.binding.btBatchSend.performClick()
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast())
        a.binding.ivSelectAllItem.performClick()
        StandIn.waitFor { a.binding.tvAll.text.toString() == "全选(100)" }
        assertTrue(ShadowToast.showedToast("最多只能选择100个订单"))
        ShadowToast.reset()
        // Row 104 is outside the 100 picked, so adding it would exceed the limit; it is refused
        // and the selection stays at 100.
        row(f, 104).ivSelect.performClick()
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "最多只能选择100个订单" }
        assertEquals(100, a.mainActivityViewModel.selectedIds.value!!.size)
    }

    /**
     * Enters batch mode on tab 0, selects the given row positions and returns the tab.
     */
    private fun batchOf(a: MainActivity, vararg rows: Int): OrderListFragment {
        val f = tab(a, 0)
        StandIn.waitFor { ids(f).size == 5 }
        a.binding.btBatch.performClick()
        StandIn.waitFor { row(f, 0).ivSelect.visibility == View.VISIBLE }
        for (p in rows) row(f, p).ivSelect.performClick()
        StandIn.waitFor { a.mainActivityViewModel.selectedIds.value?.size == rows.size }
        return f
    }

    @Test
    fun batchSendOpensTheBatchDialogAndSends() {
        val a = start()
        val f = batchOf(a, 0, 1)
        a.binding.btBatchSend.performClick()
        val d = dialog<SendOrderDialog>(a)
        StandIn.waitFor { d.binding.tvSendOrder.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, d.binding.tvBatchTitle.visibility)
        assertEquals(View.GONE, d.binding.tvTitle.visibility)
        assertEquals("发往速达配送", d.binding.tvSelfDelivery.text.toString())
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { alertMessage() == "共2单\n成功1单\n失败1单" }
        // 速达配送 charges 6.00 of the 10.00 reserves per order: the second one hits 213
        assertEquals("2", order("10001").getString("status"))
        assertEquals("1", order("10002").getString("is_send_fail"))
        alertOk()
        StandIn.waitFor { !d.isAdded }
        f.onRefresh()
        // After the refresh, 10001 has left tab 0 and tab 1 grows to 3, while the failed 10002
        // stays in tab 0.
        StandIn.waitFor { ids(f) == listOf("10002", "10005", "10003", "10004") && titles(a)[1] == "待接单\n3" }
    }

    @Test
    fun batchSelfDeliveryMovesToDeliveringTab() {
        val a = start()
        batchOf(a, 0, 1)
        a.binding.btBatchSend.performClick()
        val d = dialog<SendOrderDialog>(a)
        StandIn.waitFor { d.binding.tvSendOrder.visibility == View.VISIBLE }
        // Choosing self delivery changes the carrier line. Sending then gives both orders status
        // "5" and moves the pager to tab 3.
        d.binding.llSelfDelivery.performClick()
        StandIn.waitFor { d.binding.tvSelfDelivery.text.toString() == "商家自配送" }
        d.binding.tvSendOrder.performClick()
        StandIn.waitFor { a.binding.pager.currentItem == 3 }
        assertEquals(listOf("5", "5"), listOf("10001", "10002").map { order(it).getString("status") })
        val f = tab(a, 3)
        // Tab 3 had two orders and now lists four.
        StandIn.waitFor { ids(f).containsAll(listOf("10001", "10002")) && titles(a)[3] == "配送中\n4" }
    }

    @Test
    fun batchCancelRepealsTheOrdersAndLeavesBatchMode() {
        val a = start()
        // In tab 0's order, rows 2 and 0 are 10005 and 10001.
        val f = batchOf(a, 2, 0)
        a.binding.btBatchCancel.performClick()
        // Cancel first asks for confirmation in an AlertDialog.
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        alertOk()
        StandIn.waitFor { alertMessage() == "共2单\n成功1单\n失败1单" }
        StandIn.waitFor { a.mainActivityViewModel.isBatch.value == false && "10005" !in ids(f) }
        // 10005 is cancelled with status "7", while 10001 keeps status "1" as the failed one; tab
        // 4 grows from 2 to 3.
        assertEquals("7", order("10005").getString("status"))
        assertEquals("1", order("10001").getString("status"))
        StandIn.waitFor { titles(a)[4] == "取消单\n3" }
    }

    @Test
    fun withoutLoginExtraTheMerchantIsFetched() {
        val a = start(fromLogin = false) {
            // With open_photo_order "0" on the server, the image order button must hide, which
            // only happens if the screen fetched the merchant.
            StandIn.server.state().getJSONArray("merchants").getJSONObject(0).put("open_photo_order", "0")
        }
        StandIn.waitFor { a.binding.tvCreateImageOrder.visibility == View.GONE }
    }

    @Test
    fun startFetchesAreaTreeDeviceInfoAndUnreadCount() {
        // Emptied first, so the wait below shows that this start filled them.
        GlobalVariables.provinceItems = ArrayList()
        GlobalVariables.cityItems.clear()
        val a = start()
        StandIn.waitFor { GlobalVariables.provinceItems.isNotEmpty() && a.binding.redPoint.visibility == View.VISIBLE }
        // One city list is expected for each province.
        assertEquals(GlobalVariables.provinceItems.size, GlobalVariables.cityItems.size)
        StandIn.waitFor {
            // The device must be reported with this device's id and model.
            StandIn.server.state().getJSONArray("devices").map { it as JSONObject }.any {
                it.getString("device_id") == OtherUtils.getDeviceid() && it.getString("device_model") == Build.MODEL
            }
        }
    }

    @Test
    fun pushIsRegisteredAndTagsSubscribedTenSecondsLater() {
        start()
        // Registration happens at start, but tags are set only after ten seconds of main-looper
        // time.
        StandIn.waitFor { JPushInterface.registrationId != null }
        assertTrue(JPushInterface.tags.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The tags are formed from the merchant id and the team id.
        StandIn.waitFor { JPushInterface.tags == setOf("merchant_1001", "team_1") }
    }

    @Test
    fun overTimeChecksFeedTheBarAndRerun() {
        val a = start {
            // Clearing the tips, the send failure and the prepared flag leaves only the overtime
            // check to feed the bar.
            StandIn.server.state().getJSONArray("tips").clear()
            order("10003").put("is_send_fail", "0")
            order("10004").getJSONObject("prepared_info").put("show_prepared_button", "0")
        }
        StandIn.waitFor { a.binding.tvExceptionDesc.text.toString() == "异常提醒：您有订单超时未送达，请尽快送达" }
        assertEquals("1", a.binding.tvExceptionCount.text.toString())
        // Status "6" on 10009 ends the overtime case; showing tab 3 reloads, and the bar hides.
        order("10009").put("status", "6")
        tab(a, 3)
        StandIn.waitFor { a.binding.llExceptionTip.visibility == View.GONE }
        order("10004").getJSONObject("prepared_info").put("show_prepared_button", "1")
        // After a minute the checks run again and find the prepare-time case on 10004, whose flag
        // is on again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        StandIn.waitFor { a.binding.tvExceptionDesc.text.toString() == "异常提醒：您有订单即将出餐超时，请及时处理" }
    }

    @Test
    fun notificationPermissionIsAskedOnSdk35() {
        val a = start()
        StandIn.waitFor { shadowOf(a).lastRequestedPermission != null }
        val request = shadowOf(a).lastRequestedPermission
        assertTrue(POST_NOTIFICATIONS in request.requestedPermissions)
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
        System.gc() // the library holds the callbacks weakly
        // The denial is passed straight to onRequestPermissionsResult, and the screen must show
        // the refusal toast.
        a.onRequestPermissionsResult(request.requestCode, arrayOf(POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        StandIn.waitFor { ShadowToast.showedToast("通知权限被拒绝") }
    }

    @Test
    fun sdksAreSetUpAndTheLifeCycleIsLogged() {
        StandIn.reset()
        StandIn.loginAs("13800000001")
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("from_login", true)).setup()
        // Privacy consent for both SDKs is already given once setup ends.
        assertTrue(MapsInitializer.isPrivacyAgreed && JCollectionAuth.isAuth)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The alias is only set after the ten seconds of looper time run above.
        StandIn.waitFor { GlobalVariables.alias.isNotEmpty() }
        c.destroy()
        // The lifecycle events are in log_event.db; after destroy it holds both the create and the
        // destroy rows.
        val db = SQLiteDatabase.openDatabase(c.get().getDatabasePath("log_event.db").path, null, SQLiteDatabase.OPEN_READONLY)
        // Each row becomes event/user_tel/topics. topics is empty at create and holds the
        // subscribed tags at destroy.
        val rows = db.rawQuery("SELECT event, user_tel, topics FROM log_event", null).use { cur ->
            generateSequence { if (cur.moveToNext()) (0..2).joinToString("/") { cur.getString(it) } else null }.toList()
        }
        assertTrue(rows.toString(), rows.containsAll(listOf("MainActivity onCreate/13800000001/",
            "MainActivity onDestroy/13800000001/merchant_1001,team_1")))
    }
}
