package com.evsatro.runfast.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    /**
     * Loads url into target, showing placeholderRes while loading and when the load fails.
     */
    @JvmStatic
    fun loadImageFromHttp(context: Context, url: String?, placeholderRes: Int, target: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .into(target)
    }
}
