/*
 * Loads the province list into the shared picker data in GlobalVariables. For each province it
 * builds parallel lists of city beans, city names, per-city area beans and per-city area names,
 * then appends them in province order. Position i in every list therefore belongs to detail[i],
 * and position j inside it to that province's j-th city. Failures are ignored.
 */
package com.evsatro.runfast.ui.main

import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.ui.personalInfo.ProvinceJsonBean
import com.evsatro.runfast.ui.personalInfo.ProvinceJsonBean.Area
import com.evsatro.runfast.ui.personalInfo.ProvinceJsonBean.CityBean

class AreaSubscriber : ApiSubscriber<ArrayList<ProvinceJsonBean>>() {

    override fun onSuccess(detail: ArrayList<ProvinceJsonBean>) {
        // The province list is kept as received; the four derived lists below are appended rather
        // than replaced.
        GlobalVariables.provinceItems = detail
        for (provinceJsonBean in detail) {
            val cityList = ArrayList<CityBean>()
            val citiesName = ArrayList<String>()
            val areaList = ArrayList<ArrayList<Area>>()
            val areasName = ArrayList<ArrayList<String>>()
            provinceJsonBean.children.forEach {
                citiesName.add(it.name)
                cityList.add(it)
                val areas = ArrayList<Area>()
                val areaName = ArrayList<String>()
                // A city with a null or empty children list still gets one entry, so every city
                // has at least one area row.
                if (it.children!=null&&it.children.isNotEmpty()){
                    it.children.forEach {area->
                        areas.add(area)
                        areaName.add(area.name)
                    }
                }else{
                    // The placeholder is an empty Area with an empty name. A city with no areas
                    // yields [Area()] and [""], so the area lists stay the same shape as the city
                    // list.
                    areas.add(Area())
                    areaName.add("")
                }
                areaList.add(areas)
                areasName.add(areaName)
            }
            GlobalVariables.cityItems.add(cityList)
            GlobalVariables.areaItems.add(areaList)
            GlobalVariables.cityNameItems.add(citiesName)
            GlobalVariables.areaNameItems.add(areasName)
        }
    }

    override fun onFail(error: NetErrorException) {
    }
}
