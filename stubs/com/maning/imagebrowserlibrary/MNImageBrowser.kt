// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), which no registry serves: collects
// the images, engine and start position, then opens MNImageBrowserActivity on them.
package com.maning.imagebrowserlibrary

import android.content.Context
import android.content.Intent
import android.view.View
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig

class MNImageBrowser private constructor(private val context: Context) {
    private val config = ImageBrowserConfig()

    fun setImageEngine(engine: ImageEngine) = apply { config.imageEngine = engine }

    fun setImageList(list: ArrayList<String>) = apply { config.imageList = list }

    fun setCurrentPosition(position: Int) = apply { config.currentPosition = position }

    fun setScreenOrientationType(type: ImageBrowserConfig.ScreenOrientationType) =
        apply { config.screenOrientationType = type }

    /** Opens the browser; view is the picture that was tapped. */
    fun show(view: View) {
        if (config.imageList.isEmpty()) return
        // The engine is no Parcelable, so the config is handed over in memory, as the library does.
        MNImageBrowserActivity.config = config
        val intent = Intent(context, MNImageBrowserActivity::class.java)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = MNImageBrowser(context)
    }
}
