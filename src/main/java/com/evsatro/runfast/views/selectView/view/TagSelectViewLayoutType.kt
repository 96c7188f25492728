/*
 * The four tag arrangements a TagSelectViewLayoutConfig can choose between.
 */
package com.evsatro.runfast.views.selectView.view

enum class TagSelectViewLayoutType {
    LINEARLAYOUT_HORIZONTAL,
    LINEARLAYOUT_VERTICAL,
    GRIDLAYOUT,
    FLOWLAYOUT
}
