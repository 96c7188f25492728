// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind), which no registry serves:
// an item that tells the picker the text it shows for it.
package com.contrarywind.interfaces

interface IPickerViewData {
    fun getPickerViewText(): String
}
