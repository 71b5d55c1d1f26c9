// Stand-in for the registrant that Flutter's tool generates for the Dart side's plug-ins: no Dart
// side and none of its plug-ins run in this host, so it registers none.
package io.flutter.plugins;

import io.flutter.app.FlutterActivity;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterActivity registry) {
    }
}
