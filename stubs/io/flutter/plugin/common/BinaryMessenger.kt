// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter), which no registry serves: the
// line between the app and the Dart side, carrying method calls instead of encoded bytes.
package io.flutter.plugin.common

interface BinaryMessenger {
    /** Sets (or with null removes) the handler of calls that Dart sends on channel. */
    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    /** Sends a call from the app to Dart on channel. */
    fun send(channel: String, call: MethodCall)
}
