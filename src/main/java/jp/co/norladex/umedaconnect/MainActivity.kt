/*
 * Connects the Flutter UI to native Android screens. onCreate registers the generated plugins and
 * a method channel whose handler either starts the AR navigation or panorama activity for a
 * result, or opens a license list. For the two activities, the call's reply is kept in
 * pendingResult. onActivityResult later completes that reply with null, so the Dart future ends
 * only when the native screen returns.
 */
package jp.co.norladex.umedaconnect

import android.content.Intent
import android.os.Bundle

import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import jp.co.norladex.umedaconnect.ui.ar.ARNavigationActivity
import jp.co.norladex.umedaconnect.ui.panorama.PanoramaActivity

class MainActivity : FlutterActivity() {
    /**
     * Reply of the latest arnavigation or panorama call; each such call replaces it, and
     * onActivityResult answers whichever reply it holds.
     */
    private var pendingResult: MethodChannel.Result? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers with null whatever the request or result code is, so the Dart caller only learns
        // that the native screen has closed.
        pendingResult?.success(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        // The channel name must equal the one the Dart side uses, or calls never reach this
        // handler; unknown method names get notImplemented.
        MethodChannel(flutterView, "jp.co.norladex.umedaconnect/transition").setMethodCallHandler { methodCall, result ->
            when (methodCall.method) {
                "arnavigation" -> {
                    pendingResult = result
                    startARNavigation()
                }
                "panorama" -> {
                    pendingResult = result
                    // Expects a two-string list with the image path first and the depth path
                    // second, the order startPanorama takes; a null list starts no screen.
                    val imagePathPair = methodCall.arguments<List<String>?>()
                    imagePathPair?.let { startPanorama(it[0], it[1]) }
                }
                "toOssLicense" -> {
                    LibsBuilder()
                            .withActivityStyle(Libs.ActivityStyle.LIGHT_DARK_TOOLBAR)
                            .withActivityTitle("Licenses")
                            .withLicenseShown(true)
                            .withLibraries("built_value", "web_socket_channel", "petitparser", "meta", "json_serializable", "matcher", "firebase_analytics", "url_launcher", "build_runner_core", "boolean_selector", "cupertino_icons", "intl_translation", "mime", "scoped_model", "code_builder", "watcher", "quiver", "package_config", "collection", "build_daemon", "kernel", "pool", "flutter_inappbrowser", "glob", "shared_preferences", "pubspec_parse", "pub_semver", "source_gen", "intl", "path", "build", "http_parser", "test_api", "vector_math", "http_multi_server", "analyzer", "dart_style", "async", "uuid", "firebase_core", "build_config", "charcode", "http", "json_annotation", "io", "shelf_web_socket", "built_collection", "pedantic", "term_glyph", "stream_channel", "source_span", "shelf", "string_scanner", "js", "front_end", "package_resolver", "args", "typed_data", "crypto", "build_resolvers", "fluttertoast", "stack_trace", "convert", "build_runner", "fixnum", "stream_transform", "timing", "graphs", "logging", "yaml", "flutter_sticky_header", "kt", "coroutine", "gvr", "common_io", "common_lang", "common_collections", "sceneform", "rx_binding")
                            .start(this)
                }
                else -> result.notImplemented()
            }
        }
    }

    private fun startARNavigation() {
        // Request code 0 differs from the panorama launch's 1, but onActivityResult treats both
        // the same way.
        startActivityForResult(ARNavigationActivity.createIntent(this), 0)
    }

    private fun startPanorama(imagePath: String, depthPath: String) {
        startActivityForResult(PanoramaActivity.createIntent(this, imagePath, depthPath), 1)
    }
}
