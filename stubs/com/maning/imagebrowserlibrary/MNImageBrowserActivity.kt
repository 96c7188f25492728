// Stand-in for MNImageBrowser's browser screen (com.maning.imagebrowserlibrary), which no registry
// serves: a ViewPager over the image list from the given position, each picture loaded through
// the ImageEngine, a "n/total" indicator, a tap on a picture closes it.
package com.maning.imagebrowserlibrary

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evsatro.runfast.R
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig

/**
 * Reads the settings that MNImageBrowser.show left in the companion field and closes at once when
 * there are none; the start position is clamped into the list before the pager and indicator are
 * set, and with no engine each page's spinner is simply hidden.
 */
class MNImageBrowserActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = config
        if (config == null) {
            finish()
            return
        }
        if (config.screenOrientationType == ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.stub_image_browser)
        val indicator = findViewById<TextView>(R.id.stub_browser_indicator)
        val pager = findViewById<ViewPager>(R.id.stub_browser_pager)
        val images = config.imageList
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = FrameLayout(this@MNImageBrowserActivity)
                val image = ImageView(this@MNImageBrowserActivity).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { finish() }
                }
                val progress = ProgressBar(this@MNImageBrowserActivity)
                page.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                page.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                config.imageEngine?.loadImage(this@MNImageBrowserActivity, images[position], image, progress)
                    ?: run { progress.visibility = View.GONE }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${images.size}"
            }
        })
        val start = config.currentPosition.coerceIn(0, images.size - 1)
        pager.currentItem = start
        indicator.text = "${start + 1}/${images.size}"
    }

    companion object {
        /** The browser's settings, set by MNImageBrowser.show. */
        var config: ImageBrowserConfig? = null
    }
}
