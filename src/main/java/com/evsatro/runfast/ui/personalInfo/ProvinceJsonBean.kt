package com.evsatro.runfast.ui.personalInfo

import com.contrarywind.interfaces.IPickerViewData

/**
 * A province of the area tree (getAreaTree), with its cities and their areas.
 */
class ProvinceJsonBean : IPickerViewData {
    var id: String = ""
    var name: String = ""
    var children: List<CityBean> = ArrayList()

    override fun getPickerViewText(): String = name

    class CityBean {
        var id: String = ""
        var name: String = ""
        // A val so that callers can smart-cast it after a null check; Gson still fills it.
        val children: List<Area>? = null
    }

    class Area {
        var id: String = ""
        var name: String = ""
    }
}
