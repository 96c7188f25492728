// Stand-in for the Flutter embedding's FlutterEngine (io.flutter), which no registry serves: the
// Flutter module is not part of this build, so the engine only holds the Dart side's messenger.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()

    fun destroy() {
        dartExecutor.detach()
    }
}
