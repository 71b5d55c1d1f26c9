package jp.co.norladex.umedaconnect.ui.ar

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.LicencedStart
import com.zennolor.lightid.sdk.embedded.LicencedStart.idleUntil
import com.zennolor.lightid.sdk.embedded.LicencedState
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.R as SdkR
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus
import jp.co.norladex.umedaconnect.R
import jp.co.norladex.umedaconnect.ui.ar.action.PreviewAction
import lidpf.WebServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The AR screen from its start (A5, S1, N6): help page, SDK start-up, the error dialogs and the camera walk-down. */
@RunWith(RobolectricTestRunner::class)
class ARNavigationActivityTest {
    private val controller = Robolectric.buildActivity(ARNavigationActivity::class.java)
    private val activity get() = controller.get()
    private val fragment get() = activity.supportFragmentManager.findFragmentByTag("LightIDFragment") as LightIDFragment

    @After
    fun forget() = LicencedState.forget()

    /** Runs the main looper a while, for what must not come. */
    private fun idle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    private fun back() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    private fun shown(): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        return if (dialog?.isShowing == true) "${shadowOf(dialog).title} ${shadowOf(dialog).message}" else "none"
    }

    /** Presses the dialog's button, which closes the screen. */
    private fun press() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the finish") { activity.isFinishing }
    }

    private fun helpPage() = fragment.requireView().findViewById<WebView>(SdkR.id.contentWebView)

    private fun error(code: String, message: Int) = "${activity.getString(R.string.lightid_dialog_title_error, code)} ${activity.getString(message)}"

    /** The first resume shows the help page; closing it starts the SDK, which the licence check stops. */
    @Test
    @Config(qualifiers = "ja")
    fun startUpShowsTheHelpPageThenTheLicenceErrorDialog() {
        controller.setup()
        assertEquals(SdkR.id.container, fragment.id)
        val help = helpPage()
        idleUntil("the help page") { help.isShown }
        assertEquals("https://arnavi-help.example/help/index.html?arnavi_language=ja", shadowOf(help).lastLoadedUrl)

        back()
        idleUntil("the error dialog") { shown() != "none" }
        assertFalse(help.isShown)
        assertEquals(error("LID-30067101", R.string.lightid_dialog_message_type_fatal), shown())
        press()
    }

    /** The camera view's texture comes from the main thread's drawing: a preview asked for there must not wait for it. */
    @Test
    fun aPreviewAskedForBeforeTheCameraViewIsDrawnDoesNotStallTheScreen() {
        controller.setup()
        val asked = System.nanoTime()
        fragment.startPreviewAsync(ErrorInfo(), PreviewAction(fragment), false)
        assertTrue(System.nanoTime() - asked < Duration.ofSeconds(2).toNanos())
    }

    /** Turning the phone recreates the screen: its pause and destroy come in one go, before what the pause posted. */
    @Test
    fun theScreenSurvivesBeingRecreated() {
        controller.setup()
        idleUntil("the help page") { helpPage().isShown }
        controller.recreate()
        idleUntil("the help page again") { helpPage().isShown }
    }

    @Test
    fun eachErrorGroupGetsItsDialog() {
        controller.setup()
        val dialogs = mapOf("LID-30067101" to R.string.lightid_dialog_message_type_fatal,
                "ANV-30011102" to R.string.lightid_dialog_message_type_route_search,
                "LID-30067004" to R.string.lightid_dialog_message_type_not_supported,
                "LID-30027103" to R.string.lightid_dialog_message_type_network,
                "LID-30047105" to R.string.lightid_dialog_message_type_server,
                "LID-30017302" to R.string.lightid_dialog_message_type_camera_permission,
                "ANV-30011101" to R.string.lightid_dialog_message_type_gps_permission)
        for ((code, message) in dialogs) {
            activity.onResponseFromID(ErrorInfo(code, ""), null)
            assertEquals(error(code, message), shown())
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
        // A develop error and a missing agreement show nothing; the user's cancel closes the screen.
        activity.onResponseFromID(ErrorInfo("LID-30017999", ""), null)
        activity.onResponseFromID(ErrorInfo("LID-30067112", ""), null)
        assertEquals(dialogs.size, ShadowDialog.getShownDialogs().size)
        assertFalse(activity.isFinishing)
        activity.onResponseFromID(ErrorInfo("ANV-30011104", ""), null)
        assertEquals(dialogs.size, ShadowDialog.getShownDialogs().size)
        assertTrue(activity.isFinishing)
    }

    /** Behind the licence: the permission is asked for once; denied, the next resume shows its dialog. */
    @Test
    fun aDeniedCameraPermissionGetsItsDialog() {
        val server = WebServiceStandIn.start()
        try {
            controller.setup()
            idleUntil("the help page") { helpPage().isShown }
            val start = LicencedStart(fragment, activity)
            ReflectionHelpers.setField(fragment, "mSDKEventListener", start)
            back()
            start.pass(activity, server)
            idleUntil("the permission request") { shadowOf(activity).lastRequestedPermission != null }
            idle()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            assertEquals("none", shown())

            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            // The request's screen paused the activity; back from it, the app resumes the fragment.
            controller.pause()
            val again = LicencedStart(fragment, activity)
            fragment.resume(ErrorInfo(), again)
            again.pass(activity, server)
            idleUntil("the error dialog") { shown() != "none" }
            assertEquals(error("LID-30067005", R.string.lightid_dialog_message_type_camera_permission), shown())
            press()
        } finally {
            server.stop()
        }
    }

    /** Behind the licence, with the camera allowed: preview and decoding run; BACK stops both before the screen closes. */
    @Test
    fun backWalksTheCameraDownBeforeTheScreenCloses() {
        val server = WebServiceStandIn.start()
        try {
            ARScreenBehindLicence.device(RuntimeEnvironment.getApplication())
            controller.setup()
            ARScreenBehindLicence.start(activity, server)
            back()
            assertFalse(activity.isFinishing)
            idleUntil("the finish") { activity.isFinishing }
            assertEquals(CameraStatus.Stopped, fragment.getSDKInfo(ErrorInfo())?.cameraStatus)
            assertEquals("none", shown())
        } finally {
            server.stop()
        }
    }
}
