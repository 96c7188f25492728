package com.evsatro.runfast.views.selectView.view

/** spanCount is used by GRIDLAYOUT only. */
class TagSelectViewLayoutConfig(val type: TagSelectViewLayoutType, val spanCount: Int = 1)
