/*
 * Walks the app from its launcher activity through each activity it starts on its own, then
 * reports the screen it settles on as text and as a PNG. The loop and the report share `activity`,
 * so only the last activity is printed and drawn.
 */
package example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/**
 * The start command's example, doing the host's part and no more: it starts the stand-in server,
 * then the manifest's launcher activity under Robolectric, runs the main looper as the app routes
 * on, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StandInServer.start(8089)
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            // The 100 idle rounds with 20 ms sleeps give the main looper about two seconds to run
            // posted work before the check for a next activity.
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            // A null result means this activity started nothing, which ends the loop.
            intent = shadowOf(activity).nextStartedActivity ?: break
        }
        println("Screen: ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
        // A dialog has its own window outside the activity's decor view, so its texts are printed
        // separately, and only while it shows.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { printTexts(it.window!!.decorView) }
        val root = activity.window.decorView
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }

    private fun printTexts(view: View) {
        // A hidden or gone view skips its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
