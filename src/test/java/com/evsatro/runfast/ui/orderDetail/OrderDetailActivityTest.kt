/*
 * Robolectric tests drive OrderDetailActivity the way a user would. Before each test, setUp resets
 * StandIn and logs in as a fixed phone number. open then starts the activity for an order id from
 * an intent and waits until the order number is filled. Assertions read the binding's texts, the
 * latest toast, started intents, the clipboard and the server state from StandIn.server, and the
 * map's private marker and polyline lists are read from AMap by reflection. Dialog fragments are
 * looked up by type once their view exists, and their rows are flattened to strings. Some tests
 * log in again partway through, so later opens run under that account.
 */
package com.evsatro.runfast.ui.orderDetail

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.base.BaseDialogFragment
import com.evsatro.runfast.databinding.InfoDialogBinding
import com.evsatro.runfast.ui.calcRule.CalcRuleActivity
import com.evsatro.runfast.ui.dialog.OrderLogDialog
import com.evsatro.runfast.ui.dialog.PayFeeDialog
import com.evsatro.runfast.ui.dialog.serverOrder
import com.maning.imagebrowserlibrary.MNImageBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    @Before
    fun setUp() {
        StandIn.reset()
        StandIn.loginAs("13800000001")
        // This is granted before any activity is built, so the detail screen starts with location
        // permission already held; the first test relies on it when it checks that no permission
        // notice is left over the map.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * This is null until some toast has been shown, and only the latest one counts, so each check
     * must follow the tap that causes it.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Opens the detail of an order as a row tap does and waits for it to load. */
    private fun open(orderId: String): OrderDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("orderId", orderId)
        val a = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        // Returning before the order number is filled would let assertions run against a screen
        // that has not loaded yet.
        StandIn.waitFor { a.binding.tvOrderNo.text.isNotEmpty() }
        return a
    }

    private fun text(v: android.widget.TextView) = v.text.toString()

    /**
     * This reads a private field of the AMap behind the activity's map view. The cast to T is
     * unchecked, so a wrong type fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(a: OrderDetailActivity, name: String): T =
        AMap::class.java.getDeclaredField(name).apply { isAccessible = true }.get(a.binding.mapView.map) as T

    private fun markers(a: OrderDetailActivity): List<Marker> = field(a, "markers")

    /**
     * This polls the fragment manager for the first fragment of exactly type T and returns its
     * binding only once the fragment's view exists. Reified T lets filterIsInstance pick the
     * dialog class.
     */
    private inline fun <reified T : BaseDialogFragment<InfoDialogBinding>> dialog(a: FragmentActivity): InfoDialogBinding {
        var d: T? = null
        StandIn.waitFor { d = a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); d?.view != null }
        return d!!.binding
    }

    /**
     * Each child of llRows becomes one string: the texts of its TextView children joined by a
     * space. Other children add an empty piece, so a label and an amount read as, for example, "实付
     * ¥6.00".
     */
    private fun InfoDialogBinding.rows(): List<String> = (0 until llRows.childCount).map { i ->
        val row = llRows.getChildAt(i) as android.view.ViewGroup
        (0 until row.childCount).joinToString(" ") { ((row.getChildAt(it) as? android.widget.TextView)?.text ?: "").toString() }
    }

    /**
     * The list is measured and laid out at a fixed 1080 by 4000 pixels so that its items are bound
     * into child views before childCount or getChildAt is read; a list taller than 4000 pixels
     * would show fewer children.
     */
    private fun RecyclerView.layoutAll(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun detailShowsTheOrderItsButtonsAndTheRouteOnTheMap() {
        val a = open("10001")
        val b = a.binding
        assertEquals("新订单", text(b.tvStatus))
        assertEquals("杭州市滨江区江南大道100号", text(b.tvGetAddress))
        assertEquals("杭州市滨江区长河路351号", text(b.tvCustomerAddress))
        assertEquals("¥36.50", text(b.tvOrderPrice))
        assertEquals(2, b.rvOrderContent.layoutAll().childCount)
        // A new order offers its two actions on the main and middle buttons and hides the left
        // one.
        assertEquals(listOf("发往配送", "忽略配送"), listOf(text(b.btnMain), text(b.btnMiddle)))
        assertEquals(View.GONE, b.btnLeft.visibility)
        assertEquals("1.5km", text(b.tvDistance))
        // The markers come after the order loads, so the test waits for both before reading them.
        StandIn.waitFor { markers(a).size == 2 }
        // Location is granted (setUp), so no permission banner stays over the map.
        assertTrue(ArrayList<View>().also { a.window.decorView.findViewsWithText(it, "位置权限使用说明", View.FIND_VIEWS_WITH_TEXT) }.isEmpty())
        // single() requires exactly one marker with a snippet, a distance with two decimals such
        // as 1.23km.
        val snippet = markers(a).mapNotNull { it.snippet }.single()
        assertTrue(snippet, Regex("\\d+\\.\\d\\dkm").containsMatchIn(snippet))
        // The route is drawn as one polyline.
        assertEquals(1, field<List<*>>(a, "polylines").size)
        // Once a courier rides, the courier's position shows with the distance still to go.
        val riding = open("10009")
        assertEquals("配送中", text(riding.binding.tvStatus))
        assertEquals("骑手定位异常，请电话联系骑手", text(riding.binding.tvLocationException))
        StandIn.waitFor { markers(riding).any { it.title == "距离收货地点" && it.snippet != null } }
        // A reload keeps one courier poller.
        val observers = (riding.lifecycle as LifecycleRegistry).observerCount
        // Changing the server's copy of the order before calling getOrder makes the reload
        // visible: the following wait passes only when the new address ending in 353号 shows and
        // the courier marker is back.
        serverOrder("10009").put("customer_address", "杭州市滨江区长河路353号")
        riding.getOrder()
        StandIn.waitFor { text(riding.binding.tvCustomerAddress).endsWith("353号") && markers(riding).any { it.title == "距离收货地点" && it.snippet != null } }
        // Equal counts mean the reload added no lifecycle observer.
        assertEquals(observers, (riding.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun orderLogListsTheProgress() {
        val a = open("10008")
        // Tapping the status area opens OrderLogDialog. Its rows arrive later, so the test waits
        // for all three.
        a.binding.viewStatus.performClick()
        val log = dialog<OrderLogDialog>(a)
        StandIn.waitFor { log.llRows.childCount == 3 }
        assertTrue(log.rows()[0], log.rows()[0].startsWith("骑手已接单"))
        // The link row carries the courier's phone number.
        assertEquals("联系骑手 13600000001", text(log.tvLink))
    }

    @Test
    fun printAddsTheOrderToThePrintQueue() {
        val a = open("10011")
        a.binding.btnPrint.performClick()
        StandIn.waitFor { toast() == "加入打印队列成功" }
        // The first print_queue entry in the server state holds this order's id and type "1".
        val queued = StandIn.server.state().getJSONArray("print_queue").getJSONObject(0)
        assertEquals(listOf("10011", "1"), listOf(queued.getString("order_id"), queued.getString("type")))
    }

    @Test
    fun blockAndUnblockTheCourier() {
        // This screen is loaded before the block and is not reloaded, so it still offers to block
        // later.
        val other = open("10011")
        val a = open("10008")
        assertEquals("加入黑名单", text(a.binding.btnBlock))
        a.binding.btnBlock.performClick()
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.waitFor { toast() == "加入黑名单成功" }
        assertEquals("移出黑名单", text(a.binding.btnBlock))
        // The server stores the courier's id, C2001, not the order id.
        assertEquals(listOf("C2001"), StandIn.server.state().getJSONArray("blacklist"))
        // A screen loaded before the block still offers to block: the server refuses, the message shows.
        other.binding.btnBlock.performClick()
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal appears as a dialog message rather than a toast, so the test waits for a
        // dialog whose message is the server's text.
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(android.R.id.message)?.text == "该骑手已在黑名单中" }
        // Unblocking needs no confirmation here: a single tap leads straight to the success toast.
        a.binding.btnBlock.performClick()
        StandIn.waitFor { toast() == "移出黑名单成功" }
        assertEquals("加入黑名单", text(a.binding.btnBlock))
        assertTrue(StandIn.server.state().getJSONArray("blacklist").isEmpty())
    }

    @Test
    fun feeBreakdownOpensThePricingRules() {
        val a = open("10008")
        // isShown is true only if the view and all its parents are visible.
        assertTrue(a.binding.tvPayFeeDetail.isShown)
        a.binding.tvPayFeeDetail.performClick()
        val fee = dialog<PayFeeDialog>(a)
        assertTrue(fee.rows().toString(), fee.rows().contains("实付 ¥6.00"))
        fee.tvLink.performClick()
        // CalcRuleActivity receives the pricing rules as a JSON array string in calcDesc; the
        // first rule here is the base delivery fee.
        val rule = shadowOf(a).nextStartedActivity
        assertEquals(CalcRuleActivity::class.java.name, rule.component!!.className)
        assertEquals("基础配送费", JSON.parseArray(rule.getStringExtra("calcDesc")).getJSONObject(0).getString("type_desc"))
    }

    @Test
    fun copyTheOrderNumber() {
        val a = open("10001")
        a.binding.tvCopyOrderNo.performClick()
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the order number with its KL prefix, not the bare id 10001.
        assertEquals("KL10001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
    }

    @Test
    fun photosAndProofOpenTheImageBrowser() {
        val a = open("10001")
        // The count is split over three lines by newlines.
        assertEquals("共\n2\n张", text(a.binding.tvPhotoCount))
        // Tapping the second photo opens the browser at position 1, the index of that photo in
        // imageList.
        a.binding.rvPhoto.layoutAll().getChildAt(1).findViewById<View>(R.id.iv_photo).performClick()
        assertEquals(MNImageBrowserActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The browser's config is a static on MNImageBrowserActivity, so it reflects the latest
        // launch; each launch is checked before the next one.
        val config = MNImageBrowserActivity.config!!
        assertEquals(1, config.currentPosition)
        assertTrue(config.imageList[1], config.imageList[1].endsWith("/uploads/seed-photo-2.png"))
        // The finished order 10011 has a single proof picture, opened as a one-image list.
        val done = open("10011")
        done.binding.tvPictureProofValue.performClick()
        assertEquals(MNImageBrowserActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
        assertTrue(MNImageBrowserActivity.config!!.imageList.single().endsWith("/uploads/seed-proof-1.png"))
    }

    @Test
    fun contactTheCourierAndTheCustomer() {
        val a = open("10008")
        // For order 10008 the main button dials the courier and the contact label dials the
        // customer. Both use ACTION_DIAL, which opens the dialer without placing a call.
        a.binding.btnMain.performClick()
        var dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13600000001", dial.dataString)
        a.binding.tvContact.performClick()
        dial = shadowOf(a).nextStartedActivity
        assertEquals("tel:13700000008", dial.dataString)
        // An order without either phone number says so instead of dialling.
        StandIn.loginAs("13800000004")
        // Order 40001 is opened under the account logged in just before it.
        val none = open("40001")
        assertEquals("联系骑手", text(none.binding.btnMain))
        none.binding.btnMain.performClick()
        assertEquals("没有骑手电话", toast())
        none.binding.tvContact.performClick()
        assertEquals("没有顾客联系方式", toast())
        // nextStartedActivity is null here only because neither tap started an activity.
        assertEquals(null, shadowOf(none).nextStartedActivity)
    }
}
