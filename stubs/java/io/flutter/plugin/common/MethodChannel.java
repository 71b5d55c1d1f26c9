// Stand-in for Flutter's MethodChannel: a named channel on the FlutterView whose handler receives
// the Dart side's method calls and answers each through its Result.
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public class MethodChannel {
    private final FlutterView messenger;
    private final String name;

    public MethodChannel(FlutterView messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Handlers run on the thread that calls invokeMethod; Flutter's run on the platform thread.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one call, given back to the Dart side. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
