/*
 * Implements the image browser's ImageEngine with Glide. For each picture, loadImage shows the
 * progress view, starts a Glide request for the URL into the ImageView, and hides the progress
 * view from a request listener once the load either succeeds or fails.
 */
package com.evsatro.runfast.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.maning.imagebrowserlibrary.ImageEngine

/**
 * Image engine of the picture browser: loads each picture with Glide and hides the progress view
 * once the load ends.
 */
class GlideImageEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView, progressView: View) {
        // Shown before the request starts, so it stays visible for the whole load.
        progressView.visibility = View.VISIBLE
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    progressView.visibility = View.GONE
                    // Returning false lets Glide go on with its own failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    progressView.visibility = View.GONE
                    // Returning false lets Glide put the loaded drawable into imageView itself.
                    return false
                }
            })
            .into(imageView)
    }
}
