// Stand-in for the Flutter embedding's FlutterFragmentActivity (io.flutter), which no registry
// serves: creates one FlutterEngine in onCreate and hands it to configureFlutterEngine; the Flutter
// module is not part of this build, so the screen shows a line saying so.
package io.flutter.embedding.android

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

open class FlutterFragmentActivity : FragmentActivity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "Flutter 模块不在此构建中"
        })
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    /** Where a subclass sets up its channels; the engine has no plugins to register. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onDestroy() {
        flutterEngine?.destroy()
        super.onDestroy()
    }
}
