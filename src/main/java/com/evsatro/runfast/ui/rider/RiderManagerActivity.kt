package com.evsatro.runfast.ui.rider

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.TitleListActivityBinding
import com.evsatro.runfast.model.Rider
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the merchant's own couriers; tapping one returns it as extra "rider" with RESULT_OK.
 * Leaving without a pick returns RESULT_CANCELED.
 */
class RiderManagerActivity : BaseActivityNoP<TitleListActivityBinding>() {
    private val riders = ArrayList<Rider>()

    override fun getViewBinding(): TitleListActivityBinding = TitleListActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = "选择配送员"
        binding.tvEmpty.text = "暂无配送员"
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("rider", riders[position]))
            finish()
        }
    }

    override fun initVariables() {}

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
                        dismissProgressDialog()
                    }

                    override fun onSuccess(res: List<Rider>) {
                        riders.addAll(res)
                        binding.tvEmpty.visibility = if (riders.isEmpty()) View.VISIBLE else View.GONE
                        binding.listView.adapter = ArrayAdapter(
                            this@RiderManagerActivity, android.R.layout.simple_list_item_1,
                            riders.map { "${it.courier_name ?: ""}  ${it.courier_tel ?: ""}" }
                        )
                    }
                })
        )
    }
}
