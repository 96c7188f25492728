package com.evsatro.runfast.ui.searchAddress

import android.content.Intent
import com.evsatro.runfast.model.Address
import com.evsatro.runfast.ui.listPage.ListPageActivity
import com.evsatro.runfast.ui.listPage.TwoLineAdapter

/**
 * Lists the addresses handed in as "addressList" (recognised from the customer's text or photo);
 * the picked one goes back as name, address and tag "lng,lat".
 */
class InputSearchAddressActivity : ListPageActivity("选择地址") {
    override fun initVariables() {
        val list = intent.getParcelableArrayListExtra<Address>("addressList") ?: arrayListOf()
        showEmpty(list.isEmpty())
        binding.recyclerView.adapter = TwoLineAdapter(list, { it.name to it.address }) { pick(it) }
    }

    private fun pick(address: Address) {
        val latLng = address.latLng
        setResult(
            RESULT_OK, Intent()
                .putExtra("name", address.name)
                .putExtra("address", address.address)
                .putExtra("tag", if (latLng == null) "" else "${latLng.longitude},${latLng.latitude}")
        )
        finish()
    }
}
