/*
 * Opens native pages through the Flutter method channel and checks what they show against the
 * server state. Each test sends push_native_page with a page key, as Dart code would, and builds
 * the activity the Flutter screen then started. It reads that page's visible texts and compares
 * them with the merchant's data or with logs the test added. setUp resets StandIn and logs in
 * before building MyFlutterActivity, so the pages' requests carry that session; open must only run
 * after setUp. pagesThrough adds 16 logs, checks the first page and the scroll-loaded rest, and
 * returns the page for any extra checks.
 */
package com.evsatro.runfast.ui.flutter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.ui.aggregationAccount.AggregationAccountActivity
import com.evsatro.runfast.ui.merchantReserves.ReservesDetailActivity
import com.evsatro.runfast.ui.merchantReserves.ReservesRechargeActivity
import com.evsatro.runfast.ui.orderCount.CountDetailActivity
import com.evsatro.runfast.ui.orderCount.CountRechargeActivity
import com.evsatro.runfast.ui.webPage.WebPageActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast

/** The native pages that push_native_page opens with requests, showing the merchant's server data. */
@RunWith(RobolectricTestRunner::class)
class NativePagesTest {
    private lateinit var flutter: MyFlutterActivity
    /**
     * A getter, not a stored value: each use calls state() again, so edits made through the app's
     * requests are seen, and edits made by a test reach what the pages load.
     */
    private val state get() = StandIn.server.state()
    /**
     * The first merchant, whose balance, reserves and order count the page checks compare against.
     */
    private val merchant get() = state.getJSONArray("merchants").getJSONObject(0)

    @Before
    fun setUp() {
        // Reset comes before loginAs, and the activity is built last, so every test starts from
        // the seeded data with a fresh session already in place.
        StandIn.reset()
        StandIn.loginAs("13800000001")
        flutter = Robolectric.buildActivity(MyFlutterActivity::class.java).setup().get()
    }

    /** Calls push_native_page with key as Dart does and runs the page it started. */
    private inline fun <reified T : Activity> open(key: String): T {
        // The key is the call's argument on channel_polymerize_app. error and notImplemented fail
        // the test with an AssertionError, while success is ignored because the started page is
        // checked next.
        flutter.flutterEngine!!.dartExecutor.sendFromDart("channel_polymerize_app", "push_native_page", key, object : MethodChannel.Result {
            override fun success(result: Any?) {}

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorMessage)

            override fun notImplemented() = throw AssertionError("not implemented")
        })
        // The intent the Flutter activity started is used to build the page, so the page gets the
        // same extras it would get in the app.
        return Robolectric.buildActivity(T::class.java, shadowOf(flutter).nextStartedActivity).setup().get()
    }

    /**
     * Joins the text of visible TextViews, each followed by a newline, in child order; a hidden
     * group hides all its children, and other leaves add nothing. A row with TextViews showing A
     * and B gives "A\nB\n".
     */
    private fun texts(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString() + "\n"
        v is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    /**
     * Adds 16 logs newer than the seeded ones to logs, opens the page of key and checks that it
     * shows the newest 15, then the rest on scrolling; row gives what a log's row shows.
     */
    private inline fun <reified T : Activity> pagesThrough(key: String, logs: String, row: (JSONObject) -> String): T {
        val list = state.getJSONArray(logs)
        val oldest = list.getJSONObject(0)
        val now = System.currentTimeMillis() / 1000
        // Each copy keeps the oldest log's other fields, with log_id 100 to 115, desc 明细0 to 明细15
        // and create_time now down to now-15. Copy 0 is therefore the newest log of all.
        repeat(16) { list.add(JSONObject(LinkedHashMap(oldest)).fluentPut("log_id", "${100 + it}").fluentPut("desc", "明细$it").fluentPut("create_time", now - it)) }
        val page = open<T>(key)
        val rv = page.findViewById<RecyclerView>(R.id.recycler_view)
        // 16 adapter items are the newest 15 logs plus one trailing row, the same end row the full
        // list shows below.
        StandIn.waitFor { rv.adapter?.itemCount == 16 && rv.childCount > 0 }
        // list.size - 16 is copy 0, with create_time now, so the top row must be that newest log.
        assertTrue(texts(rv.getChildAt(0)).startsWith(row(list.getJSONObject(list.size - 16))))
        // Scrolling far past the end makes the list fetch the next page; the wait below expects
        // every log plus the end row.
        rv.scrollBy(0, 100000)
        StandIn.waitFor { rv.adapter?.itemCount == list.size + 1 }
        // Position list.size is the end row, one past the last log, so scrolling there binds both
        // it and the last log's row.
        rv.scrollToPosition(list.size)
        StandIn.waitFor { rv.findViewHolderForAdapterPosition(list.size) != null }
        // The last log row must be the originally seeded first entry, which sorts after all 16
        // newer copies.
        assertTrue(texts(rv.findViewHolderForAdapterPosition(list.size - 1)!!.itemView).startsWith(row(oldest)))
        assertEquals("没有更多了\n", texts(rv.findViewHolderForAdapterPosition(list.size)!!.itemView))
        return page
    }

    @Test
    fun accountDetailShowsTheBalanceAndPagesTheMoneyFlow() {
        val page = pagesThrough<AggregationAccountActivity>("accountDetail", "account_logs") { "${it["desc"]}  ${it["money"]}元\n" }
        // The balance line is compared with account_balance from the server state rather than with
        // a fixed number.
        StandIn.waitFor { texts(page.findViewById(R.id.tv_right)) == "余额${merchant["account_balance"]}元\n" }
    }

    @Test
    fun reverseDetailPagesTheReservesFlow() {
        pagesThrough<ReservesDetailActivity>("reverseDetail", "fund_logs") { "${it["desc"]}  ${it["money"]}元\n" }
    }

    @Test
    fun orderCountDetailPagesTheCountLogOrShowsNoContent() {
        // Count logs show the count field with 条 instead of money.
        pagesThrough<CountDetailActivity>("orderCountDetail", "package_logs") { "${it["desc"]}  ${it["count"]}条\n" }
        // Clearing every count log and opening the page again checks the empty case, where
        // tv_empty becomes visible.
        state.getJSONArray("package_logs").clear()
        val empty = open<CountDetailActivity>("orderCountDetail")
        StandIn.waitFor { empty.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
    }

    @Test
    fun rechargeReverseShowsTheReservesAndOrderCount() {
        val page = open<ReservesRechargeActivity>("rechargeReverse")
        // The list shows two label and value pairs, reserves first and then order count, each
        // value with its unit.
        StandIn.waitFor { texts(page.findViewById(R.id.recycler_view)) == "储备金余额\n${merchant["reserves"]}元\n剩余订单条数\n${merchant["order_count"]}条\n" }
    }

    @Test
    fun rechargeOrderCountPaysOnItsPageAndEndsUnpaid() {
        val page = open<CountRechargeActivity>("rechargeOrderCount")
        val rv = page.findViewById<RecyclerView>(R.id.recycler_view)
        val pkg = state.getJSONArray("packages").getJSONObject(0)
        // One row per package in the server state, so the first child shows packages[0].
        StandIn.waitFor { rv.childCount == state.getJSONArray("packages").size }
        assertEquals("${pkg["package_name"]}\n${pkg["count"]}条  ￥${pkg["price"]}\n", texts(rv.getChildAt(0)))
        // Clicking a package records a pay log on the server and opens WebPageActivity for a
        // result, with that log's pay_url as the url extra.
        rv.getChildAt(0).performClick()
        var pay: IntentForResult? = null
        // Polled because the start only happens after a server reply; each poll takes one recorded
        // start, and only the WebPageActivity start ends the wait.
        StandIn.waitFor {
            pay = shadowOf(page).nextStartedActivityForResult
            pay?.intent?.component?.className == WebPageActivity::class.java.name
        }
        val log = state.getJSONArray("pay_logs").getJSONObject(0)
        assertEquals(log["pay_url"], pay!!.intent.getStringExtra("url"))
        // A RESULT_CANCELED return from the pay page must leave everything unpaid: a toast, the
        // pay log's status still "1", order_count still at 100, and the page still open.
        shadowOf(page).receiveResult(pay!!.intent, Activity.RESULT_CANCELED, null)
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == "订单未完成支付" }
        assertEquals("1", log["status"])
        assertEquals(100, merchant.getIntValue("order_count"))
        assertFalse(page.isFinishing)
    }
}
