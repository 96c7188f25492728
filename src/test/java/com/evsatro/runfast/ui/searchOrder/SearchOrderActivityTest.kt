/*
 * Robolectric tests reach SearchOrderActivity as a user does, through MainActivity's search
 * button, and check the intent that button starts. find runs one search: it types the keyword,
 * empties the activity's orders and notifies the adapter, taps a type label, and waits until
 * loading stops with either orders present or isNoMore set. rows lays the list out at a fixed size
 * and returns the OrderItemBinding of each row bound by OrderAdapter, so tests can read labels and
 * tap row buttons. Results are read from toasts, dialogs, started intents, StandIn's server state,
 * and map markers taken from AMap by reflection.
 */
package com.evsatro.runfast.ui.searchOrder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.databinding.InfoDialogBinding
import com.evsatro.runfast.databinding.OrderItemBinding
import com.evsatro.runfast.ui.dialog.AbnormalDialog
import com.evsatro.runfast.ui.dialog.SendFailReasonDialog
import com.evsatro.runfast.ui.main.MainActivity
import com.evsatro.runfast.ui.orderDetail.OrderDetailActivity
import com.evsatro.runfast.ui.orderList.OrderAdapter
import com.evsatro.runfast.ui.orderMap.OrderMapActivity
import com.evsatro.runfast.base.BaseDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchOrderActivityTest {
    @Before
    fun setUp() {
        StandIn.reset()
        StandIn.loginAs("13800000001")
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Opens the search screen from the main screen's search button. */
    private fun openSearch(): SearchOrderActivity {
        // MainActivity is built only to capture the intent its search button starts. Building the
        // search screen from that same intent keeps any extras the button adds.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.btnSearch.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchOrderActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchOrderActivity::class.java, intent).setup().get()
    }

    /** The bound order rows on screen. */
    private fun SearchOrderActivity.rows(height: Int = 20000): List<OrderItemBinding> {
        val rv = binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        // The safe cast skips children that are not order rows, such as the TextView shown when
        // nothing is found.
        return (0 until rv.childCount).mapNotNull { (rv.getChildViewHolder(rv.getChildAt(it)) as? OrderAdapter.ViewHolder)?.binding }
    }

    /** Runs a search and waits until its answer is shown. */
    private fun SearchOrderActivity.find(type: TextView, keyword: String): List<OrderItemBinding> {
        binding.etSearch.setText(keyword)
        // Clearing the orders first keeps the previous search's results from satisfying
        // orders.isNotEmpty() before the new answer arrives.
        orders.clear()
        adapter.notifyDataSetChanged()
        type.performClick()
        // An empty answer ends with isNoMore set and no orders, so the wait also ends for a search
        // that finds nothing, such as "unknown".
        StandIn.waitFor { !isLoading && (orders.isNotEmpty() || isNoMore) }
        return rows()
    }

    @Test
    fun searchByPhoneOrOrderNoOpensTheDetail() {
        val s = openSearch()
        // The phone number 13700000008 belongs to the customer of order 10008, whose row is marked
        // #8; tvType2 searches by order number.
        val byTel = s.find(s.binding.tvType1, "13700000008")
        assertEquals(listOf("#8"), byTel.map { it.tvOrderMark.text.toString() })
        val byNo = s.find(s.binding.tvType2, "KL10011")
        assertEquals(listOf("#11"), byNo.map { it.tvOrderMark.text.toString() })
        assertEquals(0, s.find(s.binding.tvType1, "unknown").size)
        // With no results, the list holds the no-results TextView instead of order rows, which is
        // why the search returned no bindings.
        assertTrue(s.binding.recyclerView.let { rv -> (0 until rv.childCount).any { (rv.getChildAt(it) as? TextView)?.text == "没有搜索到相关数据" } })
        // The detail is opened with the bare id, without the KL prefix.
        byNo[0].root.performClick()
        val detail = shadowOf(s).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("10011", detail.getStringExtra("orderId"))
    }

    @Test
    fun searchInputChecks() {
        val s = openSearch()
        s.binding.etSearch.setText("13700000001")
        // Without a type tapped, the search button only shows a toast asking for a type.
        s.binding.btnSearch.performClick()
        assertEquals("请选择搜索类型", toast())
        s.binding.etSearch.setText("")
        s.binding.tvType1.performClick()
        // With an empty keyword, a type tap is refused before any request, so orders stays empty.
        assertEquals("请输入搜索关键词", toast())
        assertTrue(s.orders.isEmpty())
        // A pull or a scroll that the checks stop ends its spinner and its footer.
        s.binding.refreshLayout.isRefreshing = true
        // onRefresh is called directly. The empty keyword stops it, and the spinner must still be
        // turned off.
        s.onRefresh()
        assertTrue(!s.binding.refreshLayout.isRefreshing)
        // A prefix search fills the list. The keyword is then cleared, so the load triggered by
        // scrolling to the end meets the empty-keyword check.
        s.find(s.binding.tvType1, "137000000")
        s.binding.etSearch.setText("")
        s.rows(800)
        s.binding.recyclerView.scrollBy(0, 100000)
        assertEquals("请输入搜索关键词", toast())
        // The rows already found stay, and no loading footer text is left behind.
        assertTrue(s.rows().isNotEmpty() && texts(s.binding.recyclerView).none { it == "加载中…" })
        // Send-failed orders need no keyword; opened with that type the screen searches at once.
        val intent = Intent(s, SearchOrderActivity::class.java).putExtra("searchType", "6")
        // Only the searchType extra differs from a normal open. No tap follows, and the answer
        // holds only order 10003.
        val failed = Robolectric.buildActivity(SearchOrderActivity::class.java, intent).setup().get()
        StandIn.waitFor { failed.orders.isNotEmpty() }
        assertEquals(listOf("10003"), failed.orders.map { it.order_id })
    }

    @Test
    fun aRowReusedAfterAnOrderWithoutCountdownShowsItsTime() {
        val s = openSearch()
        s.find(s.binding.tvType2, "KL10009")
        // Blanking send_out_time and rebinding makes the row hide its time state. The next search
        // binds order 10011 into the same row, which must show it again.
        s.orders[0].send_out_time = ""
        s.adapter.notifyDataSetChanged()
        assertEquals(View.GONE, s.rows().single().tvOrderTimeState.visibility)
        assertEquals(View.VISIBLE, s.find(s.binding.tvType2, "KL10011").single().tvOrderTimeState.visibility)
    }

    @Test
    fun mealStatusPopupShowsThePreparation() {
        val s = openSearch()
        val row = s.find(s.binding.tvType2, "KL10004").single()
        assertEquals("待出餐", row.tvMealOut.text.toString())
        // The meal status opens a plain dialog rather than a fragment, so its texts are read from
        // ShadowDialog's window, including the time of 4分钟.
        row.viewMealOut.performClick()
        val texts = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("出餐状态", "待出餐", "4分钟")))
    }

    @Test
    fun abnormalInfoShowsTheReport() {
        val s = openSearch()
        // The tvType8 search with an empty keyword returns one order. Its row shows who reported
        // the problem, and the details open in an AbnormalDialog fragment.
        val row = s.find(s.binding.tvType8, "").single()
        assertEquals("骑手", row.tvAbnormal.text.toString())
        row.viewAbnormal.performClick()
        val texts = texts(dialog<AbnormalDialog>(s))
        assertTrue(texts.toString(), texts.containsAll(listOf("异常信息", "骑手", "赵师傅", "商家出餐慢", "骑手已到店等待超过15分钟")))
    }

    @Test
    fun sendFailReasonShowsItsText() {
        val s = openSearch()
        // The tvType6 search also runs with an empty keyword. The reason dialog names the delivery
        // service and the failure text.
        val row = s.find(s.binding.tvType6, "").single()
        row.viewSendFail.performClick()
        val texts = texts(dialog<SendFailReasonDialog>(s))
        assertTrue(texts.toString(), texts.containsAll(listOf("发单失败原因", "速达配送", "储备金不足，发单失败")))
    }

    @Test
    fun printFromARow() {
        val s = openSearch()
        val row = s.find(s.binding.tvType2, "KL10012").single()
        // For order 10012 the row's secondary button is print, and it queues the order on the
        // server as the detail screen's print button does.
        assertEquals("打印小票", row.btnSecondary.text.toString())
        row.btnSecondary.performClick()
        StandIn.waitFor { toast() == "加入打印队列成功" }
        assertEquals("10012", StandIn.server.state().getJSONArray("print_queue").getJSONObject(0).getString("order_id"))
    }

    @Test
    fun locationButtonOpensTheOrderMap() {
        val s = openSearch()
        s.find(s.binding.tvType2, "KL10008").single().btLocation.performClick()
        val intent = shadowOf(s).nextStartedActivity
        assertEquals(OrderMapActivity::class.java.name, intent.component!!.className)
        assertEquals("10008", intent.getStringExtra("orderId"))
        // The map screen is built from the intent the row started. Its three markers come in
        // order: shop, customer, courier.
        val map = Robolectric.buildActivity(OrderMapActivity::class.java, intent).setup().get()
        StandIn.waitFor { markers(map).size == 3 }
        assertEquals(listOf("商家", "顾客", "骑手"), markers(map).map { it.title })
    }

    @Test
    fun rowCallsTheCourierAndTheCustomerOrSaysThereIsNoPhone() {
        val s = openSearch()
        val row = s.find(s.binding.tvType2, "KL10008").single()
        row.btCallTel.performClick()
        // Intent has no value equality, so the toUri(0) forms are compared to check the action and
        // the number together.
        assertEquals(Intent(Intent.ACTION_DIAL, Uri.parse("tel:13700000008")).toUri(0), shadowOf(s).nextStartedActivity.toUri(0))
        assertEquals("联系骑手", row.btnPrimary.text.toString())
        row.btnPrimary.performClick()
        assertEquals("tel:13600000001", shadowOf(s).nextStartedActivity.dataString)
        StandIn.loginAs("13800000004")
        // After the second login, the same screen finds KL40001, an order with neither phone
        // number.
        val none = s.find(s.binding.tvType2, "KL40001").single()
        none.btCallTel.performClick()
        assertEquals("暂顾客电话号码", toast())
        none.btnPrimary.performClick()
        assertEquals("没有骑手电话", toast())
        // generateSequence drains every intent started so far, stopping at the first null, and
        // none of them may be a dial.
        assertTrue(generateSequence { shadowOf(s).nextStartedActivity }.none { it.action == Intent.ACTION_DIAL })
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /**
     * This is the same wait as in the detail tests, but it returns the binding's root so that
     * texts can walk the whole dialog.
     */
    private inline fun <reified T : BaseDialogFragment<InfoDialogBinding>> dialog(a: SearchOrderActivity): View {
        var d: T? = null
        StandIn.waitFor { d = a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); d?.view != null }
        return d!!.binding.root
    }

    /**
     * This reads AMap's private markers list by reflection, as the detail tests do.
     */
    @Suppress("UNCHECKED_CAST")
    private fun markers(a: OrderMapActivity): List<Marker> =
        AMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(a.binding.mapView.map) as List<Marker>
}
