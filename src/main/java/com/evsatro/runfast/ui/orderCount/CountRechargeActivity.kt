/*
 * Binds the package list to the adapter once, in initVariables; fetchData only appends to that
 * same list, so the adapter has to exist before data arrives. A tap runs buy, which stores the
 * returned log_id and opens WebPageActivity through the result launcher. However that page closes,
 * the launcher calls checkPayStatus with the stored logId. A successful status check toasts and
 * finishes this screen.
 */
package com.evsatro.runfast.ui.orderCount

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSONObject
import com.evsatro.runfast.model.CountPackage
import com.evsatro.runfast.model.EmptyData
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter
import com.evsatro.runfast.ui.webPage.WebPageActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the order-count packages (getPackages); a tapped one opens its pay page (getOnlineUrl)
 * and, back from it, the payment is checked (checkPayStatus). An unpaid one shows the server's
 * message.
 */
class CountRechargeActivity : ListPageActivity("购买订单条数") {
    /**
     * Backs the adapter by reference: it is filled in place and never replaced, so
     * notifyDataSetChanged sees the new rows.
     */
    private val packages = ArrayList<CountPackage>()

    /** The pay log of the last package opened for payment. */
    private var logId = ""

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. The result code is ignored, so backing out of the pay page also
     * triggers a status check.
     */
    private val pay = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { checkPayStatus() }

    override fun initVariables() {
        binding.recyclerView.adapter = TwoLineAdapter(packages, { it.package_name to "${it.count}条  ￥${it.price}" }) { buy(it) }
    }

    override fun fetchData() {
        composite.add(
            RetrofitWrap.api.getPackages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<CountPackage>>() {
                    override fun onSuccess(res: List<CountPackage>) {
                        packages.addAll(res)
                        binding.recyclerView.adapter?.notifyDataSetChanged()
                        showEmpty(packages.isEmpty())
                    }
                })
        )
    }

    private fun buy(pkg: CountPackage) {
        composite.add(
            RetrofitWrap.api.getOnlineUrl(pkg.package_id ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<JSONObject>() {
                    override fun onSuccess(res: JSONObject) {
                        // Stored before launching so that the launcher callback, which runs after
                        // the pay page returns, checks this package's payment; a later tap
                        // overwrites it.
                        logId = res.getString("log_id")
                        pay.launch(Intent(this@CountRechargeActivity, WebPageActivity::class.java).putExtra("url", res.getString("url")))
                    }
                })
        )
    }

    private fun checkPayStatus() {
        composite.add(
            RetrofitWrap.api.checkPayStatus(logId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<EmptyData>>() {
                    override fun onSuccess(res: List<EmptyData>) {
                        toast("购买成功")
                        finish()
                    }
                })
        )
    }
}
