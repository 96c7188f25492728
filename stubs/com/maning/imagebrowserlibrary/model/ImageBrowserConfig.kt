// Stand-in for MNImageBrowser's ImageBrowserConfig (com.maning.imagebrowserlibrary), which no
// registry serves: what the browser shows and how.
package com.maning.imagebrowserlibrary.model

import com.maning.imagebrowserlibrary.ImageEngine

class ImageBrowserConfig {
    enum class ScreenOrientationType { Screenorientation_Default, ScreenOrientation_Portrait }

    var imageEngine: ImageEngine? = null
    var imageList: ArrayList<String> = ArrayList()
    var currentPosition = 0
    var screenOrientationType = ScreenOrientationType.Screenorientation_Default
}
