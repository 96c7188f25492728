package com.evsatro.runfast.zzdetailtmp

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evsatro.runfast.StandIn
import com.evsatro.runfast.model.Order
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.ui.dialog.AbnormalDialog
import com.evsatro.runfast.ui.dialog.MakeMealStatusPop
import com.evsatro.runfast.ui.dialog.OrderLogDialog
import com.evsatro.runfast.ui.dialog.PayFeeDialog
import com.evsatro.runfast.ui.dialog.SendFailReasonDialog
import com.evsatro.runfast.ui.orderDetail.OrderDetailActivity
import com.evsatro.runfast.ui.orderMap.OrderMapActivity
import com.evsatro.runfast.ui.searchOrder.SearchOrderActivity
import com.evsatro.runfast.databinding.InfoDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.Manifest
import android.os.Bundle

@RunWith(RobolectricTestRunner::class)
class DetailSmokeTmpTest {
    @Test
    fun smoke() {
        StandIn.reset()
        StandIn.loginAs("13800000001")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val ctl = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra("orderId", "10009")).setup()
        val a = ctl.get()
        StandIn.waitFor { a.binding.tvStatus.text.isNotEmpty() }
        println("STATUS " + a.binding.tvStatus.text + " / " + a.binding.tvStatusDesc.text + " / " + a.binding.btnMain.text)
        StandIn.waitFor { a.binding.mapView.map.let { true } }
        Thread.sleep(200)
        StandIn.waitFor(15000) { a.binding.tvLocationException.visibility == View.VISIBLE }
        println("LOC " + a.binding.tvLocationException.text)
        a.binding.viewStatus.performClick()
        StandIn.waitFor { a.supportFragmentManager.findFragmentByTag("OrderLogDialog") != null }
        val log = a.supportFragmentManager.findFragmentByTag("OrderLogDialog") as OrderLogDialog
        StandIn.waitFor { log.binding.llRows.childCount > 0 }
        println("LOG rows " + log.binding.llRows.childCount + " link " + log.binding.tvLink.text)
        log.dismiss()
        a.binding.btnBlock.performClick()
        println("BLOCK " + a.binding.btnBlock.text)
        ctl.pause().stop().destroy()

        val m = Robolectric.buildActivity(OrderMapActivity::class.java,
            Intent(app, OrderMapActivity::class.java).putExtra("orderId", "10008")).setup().get()
        StandIn.waitFor { m.binding.mapView.map.let { it.javaClass.getDeclaredField("markers").apply { isAccessible = true }.get(it) as List<*> }.size == 3 }
        println("MAP ok")

        val s = Robolectric.buildActivity(SearchOrderActivity::class.java).setup().get()
        s.binding.tvType6.performClick()
        StandIn.waitFor { s.orders.isNotEmpty() }
        println("SEARCH " + s.orders.size + " rv " + s.binding.recyclerView.adapter?.itemCount)
        s.binding.etSearch.setText("#1")
        s.binding.tvType5.performClick()
        StandIn.waitFor { s.orders.any { it.order_mark == "#1" } }
        s.binding.recyclerView.measure(0, 0); s.binding.recyclerView.layout(0, 0, 1000, 2000)
        println("SEARCH2 " + s.orders.map { it.order_mark })

        val order = RetrofitWrap.api.getOrder(orderId = "10014").blockingFirst()
        AbnormalDialog.newInstance(Bundle().apply { putParcelable("orderAbnormalLog", order.order_abnormal_log); putString("abnormalRole", order.abnormal_txt) }).show(s.supportFragmentManager, "ab")
        SendFailReasonDialog.newInstance(Bundle().apply { putParcelableArrayList("reasons", arrayListOf()); putString("send_fail_time", "1700000000") }).show(s.supportFragmentManager, "sf")
        PayFeeDialog.newInstance(Bundle().apply { putString("tip", "2"); putString("pay_type", "1"); putBoolean("show_fee_desc", true) }).show(s.supportFragmentManager, "pf")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val ab = s.supportFragmentManager.findFragmentByTag("ab") as AbnormalDialog
        println("AB " + (0 until ab.binding.llRows.childCount).map { InfoDialogBindingRow(ab.binding.llRows.getChildAt(it)) })
        val o4 = RetrofitWrap.api.getOrder(orderId = "10004").blockingFirst()
        MakeMealStatusPop(s, o4).show()
        println("POP ok")
    }

    private fun InfoDialogBindingRow(v: View): String {
        val r = com.evsatro.runfast.databinding.InfoDialogRowBinding.bind(v)
        return r.tvLabel.text.toString() + "=" + r.tvValue.text
    }
}
