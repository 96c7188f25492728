/*
 * Lists the devices logged in to the account. fetchData requests the list on an IO thread. On the
 * main thread it replaces the contents of devices, refreshes the rows and toggles the empty view.
 * DeviceAdapter reads devices directly, so that list is the only state shared between the request
 * and the rows. It must therefore be changed only on the main thread, before the adapter is
 * notified.
 */
package com.evsatro.runfast.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseViewHolder
import com.evsatro.runfast.databinding.ItemLoginDeviceBinding
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.ListPageActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Settings: the devices that logged in to this account (api/common/getDeviceList).
 */
class SettingActivity : ListPageActivity("登录设备") {
    private val devices = ArrayList<LoginDeviceBean>()

    override fun initVariables() {
        binding.recyclerView.adapter = DeviceAdapter()
    }

    override fun fetchData() {
        composite.add(
            RetrofitWrap.api.getDeviceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<LoginDeviceBean>>() {
                    override fun onSuccess(res: List<LoginDeviceBean>) {
                        // Clearing before adding makes a repeated fetch replace the list instead
                        // of appending to it.
                        devices.clear()
                        devices.addAll(res)
                        binding.recyclerView.adapter?.notifyDataSetChanged()
                        // Called after the refresh so an empty response shows the empty state
                        // instead of a blank list.
                        showEmpty(devices.isEmpty())
                    }
                })
        )
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<BaseViewHolder<ItemLoginDeviceBinding>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder<ItemLoginDeviceBinding>(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_login_device, parent, false)
        )

        override fun onBindViewHolder(holder: BaseViewHolder<ItemLoginDeviceBinding>, position: Int) {
            // executePendingBindings applies the new bean at once, so a recycled row does not
            // briefly show the previous device.
            holder.binding.loginDeviceBean = devices[position]
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = devices.size
    }
}
