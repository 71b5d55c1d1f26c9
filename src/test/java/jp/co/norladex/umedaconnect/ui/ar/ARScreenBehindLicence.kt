/*
 * Test helper that drives the AR screen's LightID fragment through start-up using Robolectric
 * shadows and private fields, and feeds its camera frames. device installs a back camera and a
 * pressure sensor on the application. start gives the preview a surface and waits for the help
 * page. It then puts a LicencedStart in as the fragment's SDK listener before closing the page,
 * and polls until the camera is in the status asked for. showId reaches the SDK's camera through
 * nested private fields and pushes one hand-made preview buffer to its callback.
 */
package jp.co.norladex.umedaconnect.ui.ar

import android.app.Application
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.TextureView
import android.view.View
import com.zennolor.lightid.sdk.embedded.BackCamera
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.LicencedStart
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.R
import lidpf.WebServiceStandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers

/**
 * Test fixture: the AR screen started behind the licence check. The device has a back camera
 * without manual sensor control (BackCamera: FrameID) and a pressure sensor. The screen's first
 * resume shows the help page; closing it starts the SDK, whose licence check refuses, and
 * LicencedStart runs the start-up on from behind it: the preview starts and decoding with it.
 */
object ARScreenBehindLicence {
    fun device(app: Application) {
        BackCamera.install(app, false)
        // The pressure sensor is added through the SensorManager shadow, so sensor lookups on this
        // device find one.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))
    }

    /**
     * Returns the LicencedStart, which holds the refusal; next hears the SDK after it (the screen by
     * default). Returns once the camera is in the status given (a LightID camera stays Previewing).
     */
    fun start(activity: ARNavigationActivity, server: WebServiceStandIn, next: SDKEventListener = activity,
              until: CameraStatus = CameraStatus.Decoding): LicencedStart {
        // The fragment is looked up by its tag; if none is attached, the cast of null throws.
        val fragment = activity.supportFragmentManager.findFragmentByTag("LightIDFragment") as LightIDFragment
        val view = fragment.requireView()
        // A SurfaceTexture is written straight into the preview TextureView's private mSurface
        // field, so the view has a surface although Robolectric draws nothing.
        ReflectionHelpers.setField(view.findViewById<TextureView>(R.id.PreviewView), "mSurface", SurfaceTexture(0))
        LicencedStart.idleUntil("the help page") { view.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        val start = LicencedStart(fragment, next)
        // The listener is swapped before the close click because that click starts the SDK, and
        // its events, the licence refusal included, must reach start rather than the screen.
        ReflectionHelpers.setField(fragment, "mSDKEventListener", start)
        view.findViewById<View>(R.id.closeButton).performClick()
        start.pass(activity, server)
        // The safe call counts a null SDK info as not yet in the status, so the wait goes on.
        LicencedStart.idleUntil("$until") { fragment.getSDKInfo(ErrorInfo())?.cameraStatus == until }
        return start
    }

    /** Shows the camera a frame that carries the FrameID given (as the decoder stand-in reads it). */
    fun showId(activity: ARNavigationActivity, vararg id: Int) {
        val fragment = activity.supportFragmentManager.findFragmentByTag("LightIDFragment") as LightIDFragment
        // The SDK object sits inside the fragment's mSDKManager wrapper, under a field of the same
        // name.
        val sdk = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(fragment, "mSDKManager"), "mSDKManager")
        // The path runs controller, then arController, down to the android.hardware.Camera, whose
        // Robolectric shadow can fire the preview callback.
        val camera = ReflectionHelpers.getField<Camera>(ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(sdk, "controller"), "arController"), "camera")
        // 640 * 480 * 3 / 2 = 460800 bytes, every one set to 128.
        val frame = ByteArray(640 * 480 * 3 / 2) { 128.toByte() }
        // The header is the text FrameID:, then the number of ids, then each id as one byte, then
        // a byte 1; showId(a, 3, 7) gives the eight text bytes followed by 2, 3, 7, 1, and an id
        // above 127 wraps, so 200 becomes -56.
        val head = "FrameID:".toByteArray() + id.size.toByte() + id.map { it.toByte() } + 1.toByte()
        // Only the head of the frame is overwritten; all other bytes stay 128.
        System.arraycopy(head, 0, frame, 0, head.size)
        shadowOf(camera).invokePreviewCallback(frame)
    }
}
