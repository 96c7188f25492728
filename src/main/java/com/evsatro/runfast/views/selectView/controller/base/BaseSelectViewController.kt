package com.evsatro.runfast.views.selectView.controller.base

import com.evsatro.runfast.views.selectView.view.ItemSingleSelectBean

/**
 * Selection logic behind a TagSelectView. BC is the concrete controller, which the interceptor
 * receives so that it can select by itself after blocking a click.
 */
abstract class BaseSelectViewController<BC : BaseSelectViewController<BC>> {
    protected var interceptor: ((Int, ItemSingleSelectBean, BC) -> Boolean?)? = null
        private set

    fun setInterceptorSelectItem(interceptor: ((Int, ItemSingleSelectBean, BC) -> Boolean?)?) {
        this.interceptor = interceptor
    }
}
