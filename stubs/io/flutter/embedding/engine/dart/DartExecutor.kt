// Stand-in for the Flutter embedding's DartExecutor (io.flutter), which no registry serves. No Dart
// code runs in this build, so this messenger is the Dart side's end of the line:
//   sendFromDart(channel: String, method: String, arguments: Any?, result: MethodChannel.Result)
// delivers a call to the handler the app set on that channel, as Dart would (notImplemented when
// none is set), and the handler answers through result; every call the app sends toward Dart
// (MethodChannel.invokeMethod) is kept, in order, in sentToDart.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    /** A call the app sent toward Dart on a channel. */
    class DartMessage(val channel: String, val method: String, val arguments: Any?)

    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    val sentToDart: MutableList<DartMessage> = ArrayList()

    val binaryMessenger: BinaryMessenger
        get() = this

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, call: MethodCall) {
        sentToDart.add(DartMessage(channel, call.method, call.arguments))
    }

    fun sendFromDart(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val handler = handlers[channel]
        if (handler == null) result.notImplemented() else handler.onMethodCall(MethodCall(method, arguments), result)
    }

    /** Drops every handler, as when the engine is destroyed. */
    fun detach() {
        handlers.clear()
    }
}
