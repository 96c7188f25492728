/*
 * Rotates the filter icon from -180 to 0 degrees, returning it to its resting angle.
 */
package com.evsatro.runfast.ui.main

import com.evsatro.runfast.utils.AnimUtils

internal class FilterIconRotateAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        AnimUtils.createRotateAnimator(activity.binding.ivFilter, -180f, 0f).start()
    }
}
