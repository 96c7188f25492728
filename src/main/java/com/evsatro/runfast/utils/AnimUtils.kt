package com.evsatro.runfast.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

object AnimUtils {
    /** Turns view from the angle from to the angle to (degrees) in 300 ms. */
    fun createRotateAnimator(view: View, from: Float, to: Float): Animator {
        return ObjectAnimator.ofFloat(view, View.ROTATION, from, to).setDuration(300)
    }
}
