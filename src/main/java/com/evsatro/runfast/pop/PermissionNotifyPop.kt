/*
 * Shows at most one permission banner at a time. show removes any earlier banner and returns early
 * when every permission of the type is granted. Otherwise it adds a vertical card holding the
 * title and description on top of the activity's decor view. The card watches its own window focus
 * and removes itself once focus returns after being lost.
 */
package com.evsatro.runfast.pop

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evsatro.runfast.R
import com.evsatro.runfast.utils.dp2px
import java.lang.ref.WeakReference

/**
 * Banner at the top of the screen that explains a permission request while the system asks;
 * not shown when the type's permissions are granted, gone when the window gets its focus back.
 */
object PermissionNotifyPop {
    /**
     * Held weakly so this singleton does not keep a finished activity's view alive.
     */
    private var banner: WeakReference<LinearLayout>? = null

    fun show(activity: Activity, type: PermissionNotifyType) {
        dismiss()
        // all is true only when each listed permission is granted; if even one is missing, the
        // banner shows.
        if (type.permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return
        val padding = 15.dp2px()
        val view = object : LinearLayout(activity) {
            var lost = false
            override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
                super.onWindowFocusChanged(hasWindowFocus)
                // Dismisses only after focus was first lost, so the focus gained on attach does
                // not remove the banner at once. post defers the removal out of the focus
                // callback.
                if (!hasWindowFocus) lost = true else if (lost) post { dismiss() }
            }
        }.apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_corner_4dp_e0f0ff)
            setPadding(padding, padding, padding, padding)
            elevation = 8.dp2px().toFloat()
            addView(TextView(activity).apply {
                text = type.title
                textSize = 15f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(activity, R.color.black_text_main))
            })
            addView(TextView(activity).apply {
                text = type.desc
                textSize = 13f
                setTextColor(ContextCompat.getColor(activity, R.color.color_666666))
            })
        }
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
        // A top margin of 30dp and side margins of 10dp keep the card off the screen edges.
        params.setMargins(10.dp2px(), 30.dp2px(), 10.dp2px(), 0)
        (activity.window.decorView as ViewGroup).addView(view, params)
        banner = WeakReference(view)
    }

    fun dismiss() {
        // Detaches the view from whatever parent holds it; a collected or already detached view is
        // skipped.
        banner?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        banner = null
    }
}
