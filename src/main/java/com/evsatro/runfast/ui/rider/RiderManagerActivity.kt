/*
 * Fetches one page of up to 100 couriers with getOtherCourierList, appends them to the list the
 * adapter already holds, and finishes with the tapped rider as the result. Couriers beyond that
 * first page are never requested.
 */
package com.evsatro.runfast.ui.rider

import android.content.Intent
import com.evsatro.runfast.model.Rider
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the merchant's own couriers; tapping one returns it as extra "rider" with RESULT_OK.
 * Leaving without a pick returns RESULT_CANCELED.
 */
class RiderManagerActivity : ListPageActivity("选择配送员") {
    private val riders = ArrayList<Rider>()

    override fun initVariables() {
        binding.recyclerView.adapter = TwoLineAdapter(riders, { it.courier_name to it.courier_tel }) { rider ->
            setResult(RESULT_OK, Intent().putExtra("rider", rider))
            finish()
        }
    }

    override fun fetchData() {
        composite.add(
            RetrofitWrap.api.getOtherCourierList(1, 100)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<Rider>>() {
                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }

                    override fun onFinish() {
                        // Dismisses the progress dialog shown in onStart, whether the request
                        // succeeds or fails.
                        dismissProgressDialog()
                    }

                    override fun onSuccess(res: List<Rider>) {
                        riders.addAll(res)
                        showEmpty(riders.isEmpty())
                        binding.recyclerView.adapter?.notifyDataSetChanged()
                    }
                })
        )
    }
}
