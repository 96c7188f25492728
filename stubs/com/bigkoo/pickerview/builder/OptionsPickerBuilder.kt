// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview), which no registry
// serves: collects the look and behaviour of an options picker and builds it.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    class Options(val context: Context, val listener: OnOptionsSelectListener) {
        var restoreItem = false
        var cancelColor = Color.parseColor("#FF057DFF")
        var submitColor = Color.parseColor("#FF057DFF")
        var titleColor = Color.BLACK
        var titleBgColor = Color.parseColor("#FFF5F5F5")
        var subCalSize = 17
        var titleSize = 18
        var outSideCancelable = true
        var lineSpacingMultiplier = 1.6f
        var itemVisibleCount = 9
        var titleText = ""
    }

    private val options = Options(context, listener)

    /** true: a change in one column puts the following columns back on their first item. */
    fun isRestoreItem(restore: Boolean) = apply { options.restoreItem = restore }

    fun setCancelColor(color: Int) = apply { options.cancelColor = color }

    fun setSubmitColor(color: Int) = apply { options.submitColor = color }

    fun setTitleColor(color: Int) = apply { options.titleColor = color }

    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }

    /** Text size (sp) of the cancel and confirm buttons. */
    fun setSubCalSize(size: Int) = apply { options.subCalSize = size }

    fun setOutSideCancelable(cancelable: Boolean) = apply { options.outSideCancelable = cancelable }

    fun setTitleSize(size: Int) = apply { options.titleSize = size }

    /** Row height as a multiple of the item text size. */
    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }

    fun setItemVisibleCount(count: Int) = apply { options.itemVisibleCount = count }

    fun setTitleText(text: String) = apply { options.titleText = text }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options)
}
