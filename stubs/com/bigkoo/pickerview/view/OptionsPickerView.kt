// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry
// serves: a bottom dialog with up to three linked columns (the second column lists the items of
// the first column's choice, the third those of the second's); confirm hands the three positions
// to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.contrarywind.interfaces.IPickerViewData
import com.evsatro.runfast.R

/**
 * Keeps the three lists and the chosen positions, builds its dialog on the first show, and redraws
 * every column after each change, clamping each position into its list; the builder's Options
 * supply the title, colours, row spacing, visible row count and confirm listener.
 */
class OptionsPickerView<T>(private val options: OptionsPickerBuilder.Options) {
    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private var items3: List<List<List<T>>>? = null
    private val selected = intArrayOf(0, 0, 0)
    private var dialog: Dialog? = null
    private val columns = arrayOfNulls<ListView>(3)

    @JvmOverloads
    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>? = null, options3Items: List<List<List<T>>>? = null) {
        items1 = options1Items
        items2 = options2Items
        items3 = options3Items
        refreshColumns()
    }

    @JvmOverloads
    fun setSelectOptions(option1: Int, option2: Int = 0, option3: Int = 0) {
        selected[0] = option1
        selected[1] = option2
        selected[2] = option3
        refreshColumns()
    }

    fun show() {
        val d = dialog ?: createDialog().also { dialog = it }
        clampSelection()
        refreshColumns()
        d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private fun columnItems(column: Int): List<T> = when (column) {
        0 -> items1
        1 -> items2?.getOrNull(selected[0]) ?: emptyList()
        else -> items3?.getOrNull(selected[0])?.getOrNull(selected[1]) ?: emptyList()
    }

    private fun textOf(item: T): String = if (item is IPickerViewData) item.getPickerViewText() else item.toString()

    private fun select(column: Int, position: Int) {
        selected[column] = position
        if (options.restoreItem) {
            for (next in column + 1..2) selected[next] = 0
        }
        clampSelection()
        refreshColumns()
    }

    /** Keeps every position inside its column's list. */
    private fun clampSelection() {
        for (column in 0..2) {
            selected[column] = selected[column].coerceIn(0, maxOf(columnItems(column).size - 1, 0))
        }
    }

    private fun refreshColumns() {
        for (column in 0..2) {
            val list = columns[column] ?: continue
            list.visibility = if (column == 0 || columnItems(column).isNotEmpty()) View.VISIBLE else View.GONE
            (list.adapter as BaseAdapter).notifyDataSetChanged()
            list.setSelection(maxOf(selected[column] - options.itemVisibleCount / 2, 0))
        }
    }

    private fun createDialog(): Dialog {
        val context = options.context
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.stub_options_picker)
        d.setCanceledOnTouchOutside(options.outSideCancelable)
        d.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        d.findViewById<View>(R.id.stub_picker_title_bar).setBackgroundColor(options.titleBgColor)
        d.findViewById<TextView>(R.id.stub_picker_title).apply {
            text = options.titleText
            setTextColor(options.titleColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize.toFloat())
        }
        d.findViewById<TextView>(R.id.stub_picker_cancel).apply {
            setTextColor(options.cancelColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize.toFloat())
            setOnClickListener { d.dismiss() }
        }
        d.findViewById<TextView>(R.id.stub_picker_submit).apply {
            setTextColor(options.submitColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, options.subCalSize.toFloat())
            setOnClickListener { v ->
                options.listener.onOptionsSelect(selected[0], selected[1], selected[2], v)
                d.dismiss()
            }
        }
        val textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ITEM_TEXT_SP, context.resources.displayMetrics)
        val rowHeight = (textSizePx * options.lineSpacingMultiplier).toInt()
        val ids = intArrayOf(R.id.stub_picker_options1, R.id.stub_picker_options2, R.id.stub_picker_options3)
        for (column in 0..2) {
            val list = d.findViewById<ListView>(ids[column])
            list.layoutParams = (list.layoutParams as LinearLayout.LayoutParams).apply {
                height = rowHeight * options.itemVisibleCount
            }
            list.adapter = ColumnAdapter(column, rowHeight)
            // A tap on a row selects it in this stub, whereas the library's wheels select the row
            // scrolled to the centre.
            list.setOnItemClickListener { _, _, position, _ -> select(column, position) }
            columns[column] = list
        }
        return d
    }

    private inner class ColumnAdapter(private val column: Int, private val rowHeight: Int) : BaseAdapter() {
        override fun getCount() = columnItems(column).size

        override fun getItem(position: Int): Any? = columnItems(column)[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = (convertView as? TextView) ?: TextView(parent.context).apply {
                gravity = Gravity.CENTER
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_SP, ITEM_TEXT_SP)
                layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
            }
            val isSelected = position == selected[column]
            view.text = textOf(columnItems(column)[position])
            // Item colours and text size are fixed in this stub, whereas the library's builder
            // lets them be set.
            view.setTextColor(if (isSelected) Color.parseColor("#FF2A2A2A") else Color.parseColor("#FFA8A8A8"))
            view.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            view.setBackgroundColor(if (isSelected) Color.parseColor("#FFF0F0F0") else Color.TRANSPARENT)
            return view
        }
    }

    private companion object {
        const val ITEM_TEXT_SP = 18f
    }
}
