/*
 * A tap, or the preset address, sets picked and moves the single marker. confirm needs that point
 * plus a name or an address, and returns them with the point formatted by tag. The city search
 * only fills the address field with province and city names; it never moves the map or the pick.
 * Without a preset, the camera starts at the merchant's tag from GlobalVariables when that tag
 * parses. The MapView gets each lifecycle call from the matching activity callback.
 */
package com.evsatro.runfast.ui.searchAddress

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.MapSearchAddressActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.Address
import com.evsatro.runfast.model.SearchAddressCityResult
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.listPage.TwoLineAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Picks a point on the map (a tap) and names it. The search box looks up a city
 * (merchant/merchantConfig/getCityList) whose name starts the address. An "addressSelect" extra
 * is shown as the current choice. Result: name, address and tag "lng,lat".
 */
class MapSearchAddressActivity : BaseActivityNoP<MapSearchAddressActivityBinding>() {
    /**
     * Null until the first tap or a preset; confirm refuses to finish while it is null.
     */
    private var picked: LatLng? = null
    /**
     * Kept so each new pick removes the previous marker, leaving at most one on the map.
     */
    private var marker: Marker? = null
    private val cities = ArrayList<SearchAddressCityResult>()

    override fun getViewBinding() = MapSearchAddressActivityBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.mapView.onCreate(savedInstanceState)
    }

    override fun initView() {
        binding.rlHead.tvTitle.text = "选择地址"
        binding.btnSearch.setOnClickListener { search() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returns true only for the search action, consuming it; other editor actions fall
            // through to default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        binding.rvCity.adapter = TwoLineAdapter(cities, { it.city_name to it.province_name }) { city ->
            binding.rvCity.visibility = View.GONE
            // Null names become empty strings, so a city without a province name fills only the
            // city part. The cursor then moves to the end so the user can type the rest.
            binding.etAddress.setText("${city.province_name ?: ""}${city.city_name ?: ""}")
            binding.etAddress.setSelection(binding.etAddress.text.length)
        }
        binding.mapView.map.setOnMapClickListener { pick(it) }
        binding.btnConfirm.setOnClickListener { confirm() }
    }

    override fun initVariables() {
        val preset = intent.getParcelableExtra<Address>("addressSelect")
        // A preset without latLng is treated as no preset: its name and address are not filled in.
        val presetPoint = preset?.latLng
        if (presetPoint != null) {
            binding.etName.setText(preset.name)
            binding.etAddress.setText(preset.address)
            pick(presetPoint)
            binding.mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(presetPoint, 16f))
            // Returning here keeps the merchant location below from overriding the preset's camera
            // position.
            return
        }
        // Without a preset the map opens at the merchant's own location, when known.
        val tag = GlobalVariables.merchant?.tag?.split(",")
        // Example: a merchant tag "113.3,23.1" gives lng 113.3 and lat 23.1. A missing part or a
        // non-number leaves the camera at the map's default.
        val lng = tag?.getOrNull(0)?.toDoubleOrNull()
        val lat = tag?.getOrNull(1)?.toDoubleOrNull()
        if (lng != null && lat != null) {
            binding.mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 14f))
        }
    }

    override fun fetchData() {}

    private fun search() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            toast("请输入城市名称")
            return
        }
        composite.add(
            RetrofitWrap.api.getAddressCity(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<ArrayList<SearchAddressCityResult>>() {
                    override fun onSuccess(res: ArrayList<SearchAddressCityResult>) {
                        cities.clear()
                        cities.addAll(res)
                        binding.rvCity.adapter?.notifyDataSetChanged()
                        binding.rvCity.visibility = if (cities.isNotEmpty()) View.VISIBLE else View.GONE
                        if (cities.isEmpty()) toast("没有找到该城市")
                    }
                })
        )
    }

    private fun pick(latLng: LatLng) {
        picked = latLng
        marker?.remove()
        marker = binding.mapView.map.addMarker(MarkerOptions().position(latLng))
        binding.tvPosition.text = "已选位置：${tag(latLng)}"
    }

    private fun confirm() {
        val point = picked
        if (point == null) {
            toast("请在地图上点击选择位置")
            return
        }
        val name = binding.etName.text.toString().trim()
        val address = binding.etAddress.text.toString().trim()
        // One of name or address is enough; only both empty blocks the result.
        if (name.isEmpty() && address.isEmpty()) {
            toast("请输入地址名称")
            return
        }
        setResult(RESULT_OK, Intent().putExtra("name", name).putExtra("address", address).putExtra("tag", tag(point)))
        finish()
    }

    /**
     * Six decimals with Locale.US keep a dot as the decimal separator whatever the device locale.
     * For example, longitude 113.3245 and latitude 23.1 become "113.324500,23.100000".
     */
    private fun tag(latLng: LatLng) = "%.6f,%.6f".format(java.util.Locale.US, latLng.longitude, latLng.latitude)

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        // Paused before super.onPause, mirroring onResume, which resumes after super.
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        binding.mapView.onDestroy()
        super.onDestroy()
    }
}
