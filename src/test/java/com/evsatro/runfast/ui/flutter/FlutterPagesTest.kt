/*
 * Checks how MainActivity leads into the Flutter module and the native pages around it: which
 * buttons and tips start MyFlutterActivity with which module extras, how a photo upload feeds the
 * order form, how a scanned code sends an order, and what the settings device list shows. setUp
 * logs in and builds MainActivity for every test. flutterStarted drains the started-activity queue
 * until a Flutter start appears. shownDialog finds a dialog fragment at any depth once its view
 * exists, and the visible-text helpers pick rows by what a user would see.
 */
package com.evsatro.runfast.ui.flutter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.ui.dialog.ExceptionTipDialog
import com.evsatro.runfast.ui.main.MainActivity
import com.evsatro.runfast.ui.scan.ScanSendOrdersActivity
import com.evsatro.runfast.ui.setting.SettingActivity
import com.king.zxing.CameraScan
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

/** The main screen's ways into the Flutter module, and the native pages beside it. */
@RunWith(RobolectricTestRunner::class)
class FlutterPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        StandIn.reset()
        StandIn.loginAs("13800000001")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The next MyFlutterActivity the main screen started, skipping other screens. */
    private fun flutterStarted(): Intent {
        // Each check takes one intent off the queue, so screens started before the Flutter page
        // are dropped. A null from an empty queue just fails the check until a start arrives.
        var intent: Intent? = null
        StandIn.waitFor {
            intent = shadowOf(main).nextStartedActivity
            intent?.component?.className == MyFlutterActivity::class.java.name
        }
        return intent!!
    }

    /**
     * A hidden view hides its whole subtree, because the visibility check comes before the
     * ViewGroup case.
     */
    private fun texts(v: View): List<TextView> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun View.shown(text: String) = texts(this).firstOrNull { text in it.text.toString() }

    /**
     * Fragments in child fragment managers are included depth first, each right after its parent.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Waits until some fragment of type T has a view, then returns the first T in that depth-first
     * order.
     */
    private inline fun <reified T : Fragment> shownDialog(): T {
        StandIn.waitFor { fragments(main.supportFragmentManager).any { it is T && it.view != null } }
        return fragments(main.supportFragmentManager).first { it is T } as T
    }

    @Test
    fun userCenterNewOrderAndHistoryOpenTheirModules() {
        // Each button starts the Flutter activity with its own module extra, read in turn from the
        // queue.
        main.findViewById<View>(R.id.btn_center).performClick()
        assertEquals("userCenter", flutterStarted().getStringExtra("module"))
        main.findViewById<View>(R.id.tv_create_normal_order).performClick()
        assertEquals("creatOrder", flutterStarted().getStringExtra("module"))
        main.findViewById<View>(R.id.btHis).performClick()
        assertEquals("hisOrder", flutterStarted().getStringExtra("module"))
    }

    @Test
    fun photoOrderUploadsThePhotoThenOpensTheOrderForm() {
        // The photo-order button shows only after the main screen has loaded, so its visibility is
        // waited for before clicking.
        StandIn.waitFor { main.findViewById<View>(R.id.tv_create_image_order).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.tv_create_image_order).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_photo).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val photo = Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, photo)
        val order = flutterStarted()
        assertEquals("creatOrder", order.getStringExtra("module"))
        // The uploaded URL is passed to the order form as the imgUrl extra.
        assertTrue(order.getStringExtra("imgUrl")!!.startsWith("http://localhost:8089/uploads/"))
    }

    @Test
    fun channelTipOpensChannelManagement() {
        StandIn.waitFor { main.findViewById<View>(R.id.ll_exception_tip).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.ll_exception_tip).performClick()
        val tips = shownDialog<ExceptionTipDialog>().requireView()
        // The matching TextView sits directly in its row, so its parent is the row holding that
        // tip's tv_tip_go button.
        val row = tips.shown("达达渠道授权即将过期")!!.parent as View
        row.findViewById<View>(R.id.tv_tip_go).performClick()
        val page = flutterStarted()
        assertEquals("channelManage", page.getStringExtra("module"))
        // These are the same module and type values that the bridge test's init call echoes back
        // to Dart.
        assertEquals("12", page.getStringExtra("intoChannelManageType"))
    }

    @Test
    fun scanSendsTheScannedOrder() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.btnScan).performClick()
        var intent: Intent? = null
        StandIn.waitFor { intent = shadowOf(main).nextStartedActivity; intent?.component?.className == ScanSendOrdersActivity::class.java.name }
        val scan = Robolectric.buildActivity(ScanSendOrdersActivity::class.java, intent).setup().get()
        val result = scan.findViewById<TextView>(R.id.tv_result)
        // The first round uses the scan request the page started on its own at launch. Only the
        // second round needs btn_scan. Each code must set tv_result to its expected text.
        for ((code, answer) in listOf("NOPE" to "未找到该订单", "KL10001" to "发单成功")) {
            if (code == "KL10001") scan.findViewById<View>(R.id.btn_scan).performClick()
            val request = shadowOf(scan).nextStartedActivityForResult
            shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, code))
            StandIn.waitFor { result.text.toString() == answer }
        }
        // After the send, the first stored order, 10001, must no longer have both status "1" and
        // team_id "0".
        val order = StandIn.server.state().getJSONArray("orders").getJSONObject(0)
        assertEquals("10001", order.getString("order_id"))
        assertTrue(order.getString("status") != "1" || order.getString("team_id") != "0")
    }

    @Test
    fun settingListsTheLoginDevices() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val list = setting.findViewById<RecyclerView>(R.id.recycler_view)
        // The list fills after a later load. Of the three rows, only the first shows tv_current.
        StandIn.waitFor { list.childCount == 3 }
        val rows = (0 until 3).map { list.getChildAt(it) }
        assertEquals(listOf(true, false, false), rows.map { it.findViewById<View>(R.id.tv_current).visibility == View.VISIBLE })
        assertEquals("HUAWEI P40", rows[1].findViewById<TextView>(R.id.tv_device_name).text.toString())
        assertTrue(rows[1].findViewById<TextView>(R.id.tv_login_time).text.startsWith("登录时间："))
    }
}
