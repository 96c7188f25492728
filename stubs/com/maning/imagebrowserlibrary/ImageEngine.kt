// Stand-in for MNImageBrowser's ImageEngine (com.maning.imagebrowserlibrary), which no registry
// serves: the app's image loader that the browser uses for each picture.
package com.maning.imagebrowserlibrary

import android.content.Context
import android.view.View
import android.widget.ImageView

interface ImageEngine {
    /** Loads url into imageView; progressView shows while loading and is hidden by the engine when done. */
    fun loadImage(context: Context, url: String, imageView: ImageView, progressView: View)
}
