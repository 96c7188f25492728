package com.evsatro.runfast.views.selectView.view

/**
 * One tag of a TagSelectView. Colours and backgrounds are resource ids, text sizes are in sp and
 * margins and paddings in pixels.
 */
class ItemSingleSelectBean(
    val id: String,
    var text: String,
    val customData: Any? = null,
    val textImg: TextImg? = null,
    var numberText: String? = null,
    val unSelectTextColorRes: Int = 0,
    val selectTextColorRes: Int = 0,
    val cantSelectTextColorRes: Int = 0,
    val unSelectBGRes: Int = 0,
    val selectBGRes: Int = 0,
    val cantSelectBGRes: Int = 0,
    val selectTextSize: Float = 14f,
    val unSelectTextSize: Float = 14f,
    val cantSelectTextSize: Float = 14f,
    val isBold: Boolean = false,
    val minWidth: Int = 0,
    val margin: ViewMarginPadding = ViewMarginPadding(),
    val padding: ViewMarginPadding = ViewMarginPadding(),
    var isSelect: Boolean = false,
    val isCantSelect: Boolean = false,
) {
    class ViewMarginPadding(val start: Int = 0, val top: Int = 0, val end: Int = 0, val bottom: Int = 0)

    /** An image shown before the text, optionally tinted by selection state. */
    class TextImg(
        val imgRes: Int,
        val width: Int,
        val height: Int,
        val marginStart: Int,
        val selectTintImgRes: Int?,
        val unSelectTintImgRes: Int?
    )
}
