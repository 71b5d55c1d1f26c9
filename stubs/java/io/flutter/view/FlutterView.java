// Stand-in for the Flutter v1 embedding's FlutterView in its role as the binary messenger: it keeps
// the handler that each MethodChannel sets under the channel's name and hands it the method calls
// that the Dart side sends. No Flutter engine or Dart code runs here; invokeMethod is the Dart
// side's call (a test's or the start command's).
package io.flutter.view;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterView {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /**
     * The Dart side's call on a channel; with no handler on that channel it is not implemented, as
     * the Dart side would learn from Flutter.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // The arguments reach the handler as the same objects; Flutter encodes and decodes
            // them through the channel's codec.
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
