/*
 * Scripted runs of the AR navigation screens that print each step and save screenshots, not
 * assertions. spotToArrival starts from a Flutter method call, starts the navigation activity for
 * a result and passes the SDK's licence check. It then shows a frame carrying an ID, picks a
 * destination and route, finds the marker and walks the route to arrival, saving a screenshot at
 * each new sign. serverRouteAndPages hosts the fragment directly. It downloads departures and
 * routes from the local server and opens the notice and alternative pages, leaves through the exit
 * dialog, and steps the ArCoreApk availability through unsupported and not-installed states. Every
 * wait goes through idleUntil, which runs the main looper until a condition holds.
 */
package jp.co.norladex.umedaconnect

import android.animation.ValueAnimator
import android.app.Activity
import android.hardware.SensorManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.ar.core.ArCoreApk
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.LicencedStart
import com.zennolor.lightid.sdk.embedded.LicencedStart.idleUntil
import com.zennolor.lightid.sdk.embedded.LicencedState
import com.zennolor.lightid.sdk.embedded.SDKInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDConfiguration
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.R
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.PrefsUtil
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteWalker
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.TwoButtonPopupDialog
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener
import io.flutter.plugin.common.MethodChannel
import jp.co.norladex.umedaconnect.ui.ar.ARNavigationActivity
import jp.co.norladex.umedaconnect.ui.ar.ARScreenBehindLicence
import lidpf.WebServiceStandIn
import org.json.JSONArray
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The AR-navigation tries (README, "Tries behind the licence check"), not tests: surefire runs them
 * only when named with -Dtest=ARNavigationTry. Each prints its steps and saves try-<name>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ARNavigationTry {
    /**
     * Screenshots go to the build.dir system property, or to "target" when it is unset.
     */
    private val out = File(System.getProperty("build.dir") ?: "target")
    /**
     * JUnit makes a new instance per test method, so each try gets its own server, which stop()
     * shuts down.
     */
    private val server = WebServiceStandIn.start()
    private val app = RuntimeEnvironment.getApplication()

    init {
        // The path's arrows move forever; with animations done at once the looper runs dry.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        ARScreenBehindLicence.device(app)
    }

    @After
    fun stop() {
        server.stop()
        LicencedState.forget()
    }

    @Test
    fun spotToArrival() {
        // Keeps this text until the method channel answers, so the final print shows whether a
        // result ever came back.
        var answer = "none yet: the call is pending"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Calls the transition channel with "arnavigation"; the result object turns whichever
        // callback fires into text.
        main.flutterView.invokeMethod("jp.co.norladex.umedaconnect/transition", "arnavigation", null, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success($result)" }
            override fun error(code: String?, message: String?, details: Any?) { answer = "error($code)" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        // The call must have started an activity for a result; its intent and request code are
        // reused below.
        val started = shadowOf(main).nextStartedActivityForResult
        println("call: arnavigation -> ${started.intent.component?.className}, request code ${started.requestCode}")
        val activity = Robolectric.buildActivity(ARNavigationActivity::class.java, started.intent).setup().get()
        // Found by its tag, "LightIDFragment".
        val fragment = activity.supportFragmentManager.findFragmentByTag("LightIDFragment") as LightIDFragment
        // Prints each SDK callback, then forwards it to the activity so the screen still reacts as
        // usual.
        val screen = object : SDKEventListener {
            override fun onResumeSDKFinished(errorInfo: ErrorInfo, sdkInfo: SDKInfo?) {
                println("SDK started: ${errorInfo.errorCode}, ${sdkInfo?.decodeType}")
                activity.onResumeSDKFinished(errorInfo, sdkInfo)
            }
            override fun onResponseFromID(errorInfo: ErrorInfo, responses: JSONArray?) {
                println("onResponseFromID ${errorInfo.errorCode}: $responses")
                activity.onResponseFromID(errorInfo, responses)
            }
        }
        // On the first resume the help page must open before the licence check can start.
        idleUntil("the help page") { page(fragment) != null }
        println("first resume: help page ${page(fragment)}")
        val start = ARScreenBehindLicence.start(activity, server, screen)
        println("help closed; the SDK's licence check refused with ${start.refusal}; started on behind it")
        println("camera: ${fragment.getSDKInfo(ErrorInfo())?.cameraStatus}; a frame carrying ID 789 is shown")
        ARScreenBehindLicence.showId(activity, 0x07, 0x89)
        choose(activity, "destinations", 0)
        choose(activity, "routes", 0)
        idleUntil("AR navigation") { activity.supportFragmentManager.fragments.any { it is ArNavigationFragment } }
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach { println("analytics: ${it.msg}") }
        println("camera: ${fragment.getSDKInfo(ErrorInfo())?.cameraStatus}; ArNavigationFragment in the container")
        val navigation = activity.supportFragmentManager.fragments.filterIsInstance<ArNavigationFragment>().single()
        // Marker search needs the AR scene's session.
        idleUntil("the marker view") { navigation.arFragment.arSceneView.session != null }
        val walker = RouteWalker(navigation, app.getSystemService(SensorManager::class.java))
        walker.findMarker()
        println("marker image found: path placed with ${navigation.navigationOverlay.points.size} points")
        var last = ""
        val saved = mutableSetOf<String>()
        // The lambda runs after every walking step and stops the walk once the screen text
        // contains "arrived".
        walker.walk {
            val now = texts(activity).joinToString(" | ")
            if (now != last) println("screen: $now")
            last = now
            // A set's add returns false for a name it already holds, so each sign is saved only
            // once, the first time it appears.
            for ((name, sign) in listOf("start" to "starts", "stairs" to "stairs", "arrival" to "arrived")) {
                if (now.contains(sign) && saved.add(name)) save(activity, name)
            }
            // Matches text followed by two number-only parts, all separated by pipes: the
            // navigation header once it shows numbers.
            if (Regex("[^|]+ \\| \\d+ \\| \\d+").matches(now) && saved.add("header")) save(activity, "header")
            now.contains("arrived")
        }
        println("walking warning shown: ${navigation.walkingWarningView.visibility == View.VISIBLE}")
        press(activity, R.id.mainButton)
        idleUntil("the end") { activity.isFinishing }
        println("ARNavigationActivity finished; fragments left: ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}")
        // Hands the finished activity's result code back to the caller, which is what lets the
        // channel's callback fire.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).resultCode, null)
        println("answer: $answer")
    }

    @Test
    fun serverRouteAndPages() {
        // Callbacks are queued in order; next() waits for the oldest, removes it and prints it.
        val events = mutableListOf<String>()
        val listener = object : ARNavigationEventListener {
            override fun onArrived(errorInfo: ErrorInfo) = false
            override fun onStartARNavigationFinished(errorInfo: ErrorInfo, map: MutableMap<String, Any>?) {
                events += "onStartARNavigationFinished ${errorInfo.errorCode} ${map?.get("navigationStartType")}"
            }
            override fun onStopARNavigationFinished(errorInfo: ErrorInfo) { events += "onStopARNavigationFinished ${errorInfo.errorCode}" }
        }
        fun next(): String { idleUntil("a callback") { events.isNotEmpty() }; return events.removeAt(0).also { println(it) } }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LightIDFragment.newInstance(LightIDConfiguration("", "", null), LanguageAttribute.English)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The flag is set before resume, so the fragment starts without the help page that
        // spotToArrival waits for.
        PrefsUtil.setFlag(host, "helpChecked", true)
        val start = LicencedStart(fragment, object : SDKEventListener {
            override fun onResumeSDKFinished(errorInfo: ErrorInfo, sdkInfo: SDKInfo?) { println("SDK started: ${errorInfo.errorCode}") }
            override fun onResponseFromID(errorInfo: ErrorInfo, responses: JSONArray?) { }
        })
        fragment.resume(ErrorInfo(), start)
        // Passing the licence against this server must happen after resume; the wait below holds
        // until SDK info is available.
        start.pass(host, server)
        idleUntil("the start") { fragment.getSDKInfo(ErrorInfo()) != null }
        fun navigate(vararg chosen: String) {
            // The departure document always comes from the local server; given a destination and
            // route ID, the choice dialogs are skipped.
            val params = mutableMapOf<String, Any>("departureInfoUri" to "${server.url()}/route/departure_umeda.json")
            if (chosen.isNotEmpty()) params += mapOf("destinationID" to chosen[0], "routeID" to chosen[1])
            val errorInfo = ErrorInfo()
            fragment.startARNavigationAsync(errorInfo, params, android.R.id.content, ARNavigationConfiguration(), listener)
            println("startARNavigationAsync ${params.keys}: ${errorInfo.errorCode}")
        }
        fun stop() = ErrorInfo().also { fragment.stopARNavigationAsync(it); println("stopARNavigationAsync: ${it.errorCode}") }

        println("-- server download: the departure document from the stand-in")
        navigate()
        // Item 1 of the server's destinations leads to the notice page instead of a route.
        choose(host, "server-destinations", 1)
        next()
        idleUntil("the notice page") { page(fragment) != null }
        println("page: ${page(fragment)}")
        save(host, "notice")
        fragment.requireView().findViewById<View>(R.id.closeButton).performClick()
        next()
        stop()
        next()
        navigate()
        // Null name: the choice is made without saving a screenshot.
        choose(host, null, 0)
        choose(host, "server-routes", 0)
        next()
        println("fetched: correction ${server.count("/route/correction_umeda.json")}, route ${server.count("/route/route_grand_front.json")}")
        val navigation = host.supportFragmentManager.fragments.filterIsInstance<ArNavigationFragment>().single()
        // BACK on the navigation view opens the exit dialog; subButton then leaves navigation.
        navigation.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idleUntil("the exit dialog") { host.supportFragmentManager.fragments.any { it is TwoButtonPopupDialog && it.dialog != null } }
        println("BACK: ${texts(host).last()}")
        press(host, R.id.subButton)
        next()
        println("navigation fragment left: ${host.supportFragmentManager.fragments.any { it is ArNavigationFragment }}")

        println("-- ARCore unsupported")
        // Availability is static, so it carries over from one navigate call to the next.
        ArCoreApk.setAvailability(ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE)
        navigate("D1", "R1")
        next()
        idleUntil("the alternative page") { page(fragment) != null }
        println("page: ${page(fragment)}")
        fragment.requireView().findViewById<View>(R.id.closeButton).performClick()
        next()
        println("-- ARCore not installed (install requests so far: ${ArCoreApk.getInstallRequestCount()})")
        ArCoreApk.setAvailability(ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED)
        navigate("D1", "R1")
        next()
        println("install requests: ${ArCoreApk.getInstallRequestCount()}")
        stop()
        next()
        // A second try after stop shows whether another install request is made.
        navigate("D1", "R1")
        next()
        println("install requests: ${ArCoreApk.getInstallRequestCount()} (at most one a day); page: ${page(fragment)}")
        // Put back to installed, so the next try starts as on a capable device.
        ArCoreApk.setAvailability(ArCoreApk.Availability.SUPPORTED_INSTALLED)
    }

    /**
     * Null while the content view is hidden; otherwise the URL last loaded into its web view.
     */
    private fun page(fragment: LightIDFragment): String? {
        val view = fragment.requireView()
        return if (view.findViewById<View>(R.id.contentView).visibility != View.VISIBLE) null
        else shadowOf(view.findViewById<WebView>(R.id.contentWebView)).lastLoadedUrl
    }

    private fun choose(activity: Activity, name: String?, item: Int) {
        // Waits until the newest alert dialog is showing, then prints its title and items.
        idleUntil("a choice") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println("dialog \"${shadowOf(dialog).title}\": ${shadowOf(dialog).items.toList()}")
        // When a name is given, the screen is saved with the list still open, before the item is
        // clicked.
        name?.let { save(activity, it) }
        println("  choose: ${shadowOf(dialog).items[item]}")
        shadowOf(dialog).clickOnItem(item)
    }

    private fun press(activity: FragmentActivity, button: Int) {
        // The last dialog fragment that still has a dialog is the popup on top.
        val popup = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog != null }
        println("press: ${activity.resources.getResourceEntryName(button)} of ${popup.javaClass.simpleName}")
        popup.dialog!!.findViewById<View>(button).performClick()
    }

    /**
     * Reads the activity's window and every dialog window, in that order.
     */
    private fun texts(activity: Activity): List<String> =
            (listOf(activity.window.decorView) + dialogs().map { it.window!!.decorView }).flatMap { texts(it) }

    /**
     * Recursive walk: hidden views are skipped together with their children, and other leaf views
     * add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank texts are dropped and runs of whitespace become one space, so the joined line
        // stays on one row.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.replace(Regex("\\s+"), " "))
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Saves the screen with its dialogs as try-<name>.png. */
    private fun save(activity: Activity, name: String) {
        // Idling the main looper first lets pending layout and drawing finish before the capture.
        shadowOf(Looper.getMainLooper()).idle()
        saveScreen(activity, File(out, "try-$name.png"))
    }
}
