package jp.co.norladex.umedaconnect.ui.ar

// Temporary scratch of helper navjobs; deleted before the report.
import android.Manifest
import android.animation.ValueAnimator
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Looper
import android.view.TextureView
import android.view.View
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.LicencedState
import com.zennolor.lightid.sdk.embedded.SDKInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener
import lidpf.WebServiceStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavjobsScratch {
    fun idle(ms: Long = 500) { repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) } }
    fun pose(x: Float, y: Float, z: Float) = com.google.ar.core.Pose(floatArrayOf(x, y, z), floatArrayOf(0f, 0f, 0f, 1f))
    var t = 1L
    var height = 0f
    fun frame(session: com.google.ar.core.Session, view: com.google.ar.sceneform.ArSceneView, cam: com.google.ar.core.Pose, vararg tr: Any) {
        t += 33_000_000L
        val f = com.google.ar.core.Frame(t, cam, com.google.ar.core.TrackingState.TRACKING).setPointCloud(FloatArray(400) { (it % 7).toFloat() })
        tr.forEach { f.addUpdatedTrackable(it) }
        session.setFrame(f)
        view.doFrame(t)
    }
    fun pressure(sm: android.hardware.SensorManager) {
        val s = sm.getDefaultSensor(android.hardware.Sensor.TYPE_PRESSURE)
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(s).setTimestamp(t).setValues(floatArrayOf(1013f - height / 8.3f)).build())
    }
    fun state(activity: android.app.Activity, label: String) {
        val nav = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment>().firstOrNull()
        val texts = mutableListOf<String>()
        fun collect(v: View) { if (!v.isShown) return; if (v is android.widget.TextView && v.text.isNotBlank()) texts.add(v.text.toString()); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        nav?.view?.let { collect(it) }
        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().map { it.javaClass.simpleName + ":" + (it.dialog?.findViewById<android.widget.TextView>(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.messageTextView)?.text ?: "") }
        val warn = nav?.walkingWarningView?.visibility == View.VISIBLE
        println("[$label] texts=$texts dialogs=$dialogs walkingWarning=$warn")
    }
    fun walk(activity: android.app.Activity, sm: android.hardware.SensorManager) {
        val nav = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment>().first()
        val view = nav.arFragment.arSceneView
        val session = view.session!!
        val image = com.google.ar.core.AugmentedImage(0, "umeda_central_marker", pose(0f, 0f, -1f), com.google.ar.core.TrackingState.TRACKING)
        for (i in 0..31) { frame(session, view, pose(0f, 1.2f, 0f), image); pressure(sm); idle(50) }
        state(activity, "after image")
        val pts = nav.navigationOverlay.points.map { it.anchorNode.worldPosition }
        println("points " + pts.map { "(%.1f,%.1f,%.1f)".format(it.x, it.y, it.z) })
        var pos = com.google.ar.sceneform.math.Vector3(0f, 1.2f, 0f)
        for (i in 0..40) { frame(session, view, pose(pos.x, pos.y, pos.z)); pressure(sm); idle(100) }
        state(activity, "standing")
        var seg = 0
        var ticks = 0
        fun tick() { frame(session, view, pose(pos.x, pos.y, pos.z)); pressure(sm); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100); ticks++ }
        fun arrived() = activity.supportFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment && it.dialog?.findViewById<android.widget.TextView>(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.messageTextView)?.text?.contains("arrived") == true }
        while (seg < pts.size - 1 && ticks < 900 && !arrived()) {
            val target = com.google.ar.sceneform.math.Vector3(pts[seg + 1].x, pts[seg + 1].y + 1.2f, pts[seg + 1].z)
            val d = com.google.ar.sceneform.math.Vector3.subtract(target, pos)
            val step = if (seg in 3..4) 0.5f else 1.0f
            if (d.length() <= step) { pos = target; seg++ } else pos = com.google.ar.sceneform.math.Vector3.add(pos, d.normalized().scaled(step))
            if (seg == 3) height = 3.6f * (1f - d.length() / 14f).coerceIn(0f, 1f) else if (seg > 3) height = 3.6f
            tick()
            if (ticks % 20 == 0) state(activity, "tick $ticks seg $seg h=%.2f".format(height))
        }
        while (ticks < 950 && !arrived()) tick()
        state(activity, "arrived? " + arrived())
        val arrival = activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().last()
        arrival.dialog!!.findViewById<View>(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.mainButton).performClick()
        for (i in 0..20) { idle(100) }
        println("finishing " + activity.isFinishing + " fragments " + activity.supportFragmentManager.fragments)
        state(activity, "end")
    }
    @Test
    fun run() {
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.java).invoke(null, 0f)
        org.robolectric.shadows.ShadowLog.stream = System.out
        val server = WebServiceStandIn.start()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val p = Camera.open(0).parameters
        p.set("whitebalance-values", "auto,fluorescent"); p.set("focus-mode-values", "auto,continuous-video")
        val ch = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics()
        val sh = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowCameraCharacteristics>(ch)
        sh.set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK)
        sh.set(android.hardware.camera2.CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
        sh.set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(app.getSystemService(android.hardware.camera2.CameraManager::class.java)).addCamera("0", ch)
        val sm = app.getSystemService(android.hardware.SensorManager::class.java)
        shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PRESSURE))
        val controller = Robolectric.buildActivity(ARNavigationActivity::class.java).setup()
        val activity = controller.get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("LightIDFragment") as LightIDFragment
        println("content visible: " + (ReflectionHelpers.getField<View>(fragment, "mContentView").visibility == View.VISIBLE))
        val preview = fragment.requireView().findViewById<TextureView>(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.PreviewView)
        ReflectionHelpers.setField(preview, "mSurface", SurfaceTexture(0))
        val sdk = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(fragment, "mSDKManager"), "mSDKManager")
        var startup: Any? = null
        val hook = object : SDKEventListener {
            override fun onResumeSDKFinished(e: ErrorInfo, info: SDKInfo?) {
                println("hook resumed ${info?.decodeType} ${e.errorCode} on ${Thread.currentThread().name}")
                if (!e.isSucceeded && startup == null) startup = ReflectionHelpers.getField(sdk, "startTask") else activity.onResumeSDKFinished(e, info)
            }
            override fun onResponseFromID(e: ErrorInfo, a: JSONArray?) = activity.onResponseFromID(e, a)
        }
        ReflectionHelpers.setField(fragment, "mSDKEventListener", hook)
        fragment.requireView().findViewById<View>(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.closeButton).performClick()
        for (i in 0..100) { idle(100); if (startup != null) break }
        println("startup: $startup")
        ReflectionHelpers.setField(startup, "authenticator", LicencedState.activeAuthenticator(activity, server))
        ReflectionHelpers.callInstanceMethod<Any>(startup, "runAuthenticated")
        idle(2000)
        println("status " + fragment.getSDKInfo(ErrorInfo())?.cameraStatus + " " + ReflectionHelpers.getField<Any>(fragment, "mCameraStatus") + " sem " + ReflectionHelpers.getField<java.util.concurrent.Semaphore>(fragment, "mCameraControlSemaphore").availablePermits())
        val ctl = ReflectionHelpers.getField<Any>(sdk, "controller")
        println("ctl $ctl previewBusy " + (ctl?.let { ReflectionHelpers.getField<Any>(it, "previewBusy") }) + " ar " + (ctl?.let { ReflectionHelpers.getField<Any>(it, "arController") }) + " avail " + preview.isAvailable)
        println("dialogs " + ShadowDialog.getShownDialogs().map { it.javaClass.simpleName })
        val link = JSONObject().put("redirectURI", "app://departure_umeda.json").put("uriAttribute", "scheme=ARNavi")
        val data = ByteArray(640 * 480 * 3 / 2) { 128.toByte() }
        val head = "FrameID:".toByteArray() + byteArrayOf(2, 0x07, 0x89.toByte(), 1)
        System.arraycopy(head, 0, data, 0, head.size)
        val cam = ReflectionHelpers.getField<Camera>(ReflectionHelpers.getField<Any>(ctl, "arController"), "camera")
        shadowOf(cam).invokePreviewCallback(data)
        println("after frame status " + fragment.getSDKInfo(ErrorInfo())?.cameraStatus)
        for (i in 0..100) { idle(100); if (ShadowAlertDialog.getLatestAlertDialog() != null) break }
        println("after wait status " + fragment.getSDKInfo(ErrorInfo())?.cameraStatus)
        var d = ShadowAlertDialog.getLatestAlertDialog()
        println("dialog items " + shadowOf(d).items?.toList())
        shadowOf(d).clickOnItem(0)
        idle(1000)
        d = ShadowAlertDialog.getLatestAlertDialog()
        println("dialog items " + shadowOf(d).items?.toList())
        shadowOf(d).clickOnItem(0)
        idle(3000)
        println("status " + fragment.getSDKInfo(ErrorInfo())?.cameraStatus + " " + ReflectionHelpers.getField<Any>(fragment, "mCameraStatus") + " sem " + ReflectionHelpers.getField<java.util.concurrent.Semaphore>(fragment, "mCameraControlSemaphore").availablePermits())
        println("fragments " + activity.supportFragmentManager.fragments)
        println("latest alert " + ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title.toString() + " " + shadowOf(it).message })
        walk(activity, sm)
        org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").forEach { println("analytics: ${it.msg}") }
        server.stop()
        LicencedState.forget()
    }
}
