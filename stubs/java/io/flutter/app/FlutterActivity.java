// Stand-in for the Flutter v1 embedding's host activity (io.flutter.app.FlutterActivity): a plain
// Activity that owns the FlutterView through which the Dart side's channel calls arrive. No Flutter
// engine or Dart code runs here; a test or the start command plays the Dart side through
// getFlutterView().invokeMethod.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not made the content view, as Flutter's activity does with its view.
        flutterView = new FlutterView();
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }
}
