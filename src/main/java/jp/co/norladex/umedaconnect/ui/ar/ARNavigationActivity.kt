/*
 * Hosts the LightID SDK's fragment and steps its camera through preview, light-ID decoding, route
 * search and AR navigation, showing error dialogs along the way. onResume resumes the fragment
 * with this activity as the SDK listener, and onResumeSDKFinished then starts the preview.
 * Decoding begins either on its own, when the fragment reports shouldStartDecode, or on a tap. A
 * decoded ID arrives in onResponseFromID, which builds a spot and searches a route. When the route
 * comes back, the preview is stopped and AR navigation started. Each finish first walks the camera
 * down to Stopped through stopCamera, and every SDK error goes through the showErrorDialog
 * overloads.
 */
package jp.co.norladex.umedaconnect.ui.ar

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.LocaleListCompat
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.SDKInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDConfiguration
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener
import jp.co.norladex.umedaconnect.R
import jp.co.norladex.umedaconnect.extension.lightid.cameraStatus
import jp.co.norladex.umedaconnect.extension.lightid.shouldStartDecode
import jp.co.norladex.umedaconnect.extensions.view.applyVisibility
import jp.co.norladex.umedaconnect.ui.ar.action.ARNavigationAction
import jp.co.norladex.umedaconnect.ui.ar.action.DecodeAction
import jp.co.norladex.umedaconnect.ui.ar.action.PreviewAction
import org.json.JSONArray

/**
 * Acts as the SDK's event listener, so resume results and decoded IDs arrive in the overrides
 * below.
 */
class ARNavigationActivity : AppCompatActivity(), SDKEventListener {

    /**
     * Turns the SDK's JSON and route maps into ARNavigationSpot and ARNavigationRoute.
     */
    internal val accessor: RouteDataAccessor by lazy { RouteDataAccessor(resources) }
    private lateinit var progressBar: ProgressBar

    // Action
    private val previewAction: PreviewAction by lazy { PreviewAction(lightIDFragment) }
    /**
     * Each action is created on first use and keeps the fragment that the tag lookup returned at
     * that moment.
     */
    private val decodeAction: DecodeAction by lazy { DecodeAction(lightIDFragment) }
    private val navigationAction: ARNavigationAction by lazy { ARNavigationAction(lightIDFragment) }

    /**
     * Set in searchRoute and passed to navigationAction.start together with navigationRoute.
     */
    private var navigationSpot: ARNavigationSpot? = null
    /**
     * Filled only when a route search succeeds.
     */
    private var navigationRoute: ARNavigationRoute? = null

    companion object {

        /**
         * The same tag is used to add the fragment in onCreate and to find it in the
         * lightIDFragment getter.
         */
        private const val TAG_LIGHT_ID_FRAGMENT = "LightIDFragment"

        fun createIntent(context: Context): Intent {
            return Intent(context, ARNavigationActivity::class.java)
        }

        /**
         * The native library loads when the companion is first initialised, before kFromJNI or
         * dFromJNI is called.
         */
        init {
            System.loadLibrary("ar-jni")
        }
    }

    // region インスタンス化

    private fun getLanguageAttribute() : LanguageAttribute {
        // Takes the first preferred locale. If the list is empty this is null and the result is
        // English.
        val language = LocaleListCompat.getDefault()[0]
        // Only "zh" looks at the country: zh-CN gives Simplified, while zh-TW and zh-HK give
        // Traditional.
        return when (language?.language) {
            "ja" -> LanguageAttribute.Japanese
            "ko" -> LanguageAttribute.Korean
            "zh" -> if (language?.country == "CN") LanguageAttribute.SimplifiedChinese
                    else LanguageAttribute.TraditionalChinese
            else -> LanguageAttribute.English
        }
    }

    // endregion

    // region デリゲート

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_navigation)

        progressBar = findViewById(R.id.progress_bar)

        // LightIDFragment をコンテナに配置
        val fragment = LightIDFragment.newInstance(LightIDConfiguration(kFromJNI(), dFromJNI(), null), getLanguageAttribute())
        // The transaction is not added to the back stack, so back presses go to onBackPressed
        // instead of popping the fragment.
        supportFragmentManager.beginTransaction().apply {
            replace(com.zennolor.lightid.sdk.embedded.arnavigation.R.id.container, fragment, TAG_LIGHT_ID_FRAGMENT)
            commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // resume writes any failure into this ErrorInfo, which is read right after the call.
        val errorInfo = ErrorInfo()
        lightIDFragment?.resume(errorInfo, this)
        if (errorInfo.isFailed) {
            showErrorDialog(errorInfo)
        }
    }

    override fun onPause() {
        super.onPause()
        val errorInfo = ErrorInfo()
        lightIDFragment?.pause(errorInfo)
    }

    override fun finish() {
        // super.finish runs only from the callback, once stopCamera has brought the camera to
        // Stopped or found no status.
        stopCamera { super.finish() }
    }

    override fun onBackPressed() {
        // Back goes through the overridden finish, so the camera is stopped before the activity
        // closes.
        finish()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // When the SDK decodes on its own, a tap does not toggle anything.
                if (lightIDFragment.shouldStartDecode) return super.onTouchEvent(event)
                // A tap toggles the mode: Previewing starts decoding, and Decoding stops it and
                // goes back to preview.
                when (lightIDFragment.cameraStatus) {
                    CameraStatus.Previewing -> startDecode()
                    CameraStatus.Decoding -> {
                        showProgress()
                        decodeAction.stop {
                            hideProgress()
                            if (isSuccess(it)) startPreview() else showErrorDialog(it)
                        }
                    }
                    else -> { }
                }
                // The down event is still passed on after the toggle.
                super.onTouchEvent(event)
            }
            else -> return super.onTouchEvent(event)
        }
    }

    // endregion

    // region SDKEventListener

    override fun onResumeSDKFinished(errorInfo: ErrorInfo?, sdkInfo: SDKInfo?) {
        if (errorInfo.canContinue) {
            // During navigation the resumed SDK keeps its AR state, and no preview is started over
            // it.
            if (navigationAction.isDuringNavigation) return
            startPreview()
        } else {
            showErrorDialog(errorInfo)
        }
    }

    override fun onResponseFromID(errorInfo: ErrorInfo?, routesJson: JSONArray?) {
        if (errorInfo.canContinue.not() || routesJson == null) {
            showErrorDialog(errorInfo)
            return
        }
        // A null result means the response held no spot usable through the accessor, and it is
        // shown as a route-search error.
        val navigationSpot = ARNavigationSpot.create(routesJson, accessor)
        if (navigationSpot == null) {
            showErrorDialog(RouteSearchError("route-info-empty"))
        } else {
            searchRoute(navigationSpot)
        }
    }

    // endregion

    // region アクション

    private fun startPreview() {
        previewAction.start {
            if (isSuccess(it).not()) {
                showErrorDialog(it)
                return@start
            }
            // After a successful start, decoding follows at once when the fragment asks for it.
            if (lightIDFragment.shouldStartDecode) startDecode()
        }
    }

    private fun startDecode() {
        decodeAction.start {
            if (isFailed(it)) showErrorDialog(it)
        }
    }

    private fun searchRoute(navigationSpot: ARNavigationSpot) {
        // Without an attached fragment, the decoded spot is dropped.
        val fragment = lightIDFragment ?: return
        this.navigationSpot = navigationSpot
        fragment.searchRouteAsync(ErrorInfo(), navigationSpot.destinationList, null, this, object : RouteSearchEventListener {
            override fun onSearchRouteFinished(errorInfo: ErrorInfo, routeData: Map<String, Any>) {
                if (errorInfo.canContinue.not()) {
                    showErrorDialog(errorInfo)
                    return
                }
                navigationRoute = ARNavigationRoute.create(routeData, accessor)
                showProgress()
                // The preview is stopped before AR navigation starts, and the progress bar covers
                // the wait.
                previewAction.stop {
                    hideProgress()
                    if (isSuccess(it)) {
                        startARNavigation()
                    } else {
                        showErrorDialog(it)
                    }
                }
            }

            override fun onUnreachableNoticeClosed(errorInfo: ErrorInfo?) {
                // Closing the unreachable notice shows the group's dialog, or, for a user cancel,
                // finishes.
                showErrorDialog(errorInfo?.getErrorGroup())
            }
        })
    }

    private fun startARNavigation() {
        // The first callback reports the start and the second the end. A successful end closes the
        // activity.
        navigationAction.start(navigationSpot, navigationRoute, {
            if (isFailed(it)) showErrorDialog(it)
        }, {
            if (isSuccess(it)) finish() else showErrorDialog(it)
        })
    }

    private fun stopCamera(then: () -> Unit) {
        // A null status means no fragment or no known state, so then runs at once.
        val status : CameraStatus = lightIDFragment.cameraStatus ?: return then()
        // Every stop callback calls stopCamera again with the new status until it reads Stopped.
        // For example, ARProcessing then Previewing then Stopped runs then after two stops.
        when (status) {
            CameraStatus.ARProcessing -> {
                navigationAction.stop {
                    if (isSuccess(it)) stopCamera(then) else showErrorDialog(it)
                }
            }
            CameraStatus.Decoding -> {
                showProgress()
                decodeAction.stop {
                    hideProgress()
                    if (isSuccess(it)) stopCamera(then) else showErrorDialog(it)
                }
            }
            CameraStatus.Previewing -> {
                showProgress()
                previewAction.stop {
                    hideProgress()
                    if (isSuccess(it)) stopCamera(then) else showErrorDialog(it)
                }
            }
            CameraStatus.Stopped -> then()
            else -> return
        }
    }

    // endregion

    // region エラーダイアログ

    private fun showErrorDialog(errorInfo: ErrorInfo?) {
        // A null ErrorInfo, or one without a group, shows nothing.
        val errorGroup = errorInfo?.getErrorGroup() ?: return
        showErrorDialog(errorGroup)
    }

    private fun showErrorDialog(errorGroup: ErrorGroup?) {
        // DevelopError, NotAgree and null stay silent, and UserCancelError finishes without a
        // dialog. Every other group shows its message and error code.
        when (errorGroup) {
            is DevelopError -> return
            is UserCancelError -> finish()
            is FatalError -> showErrorDialog(R.string.lightid_dialog_message_type_fatal, errorGroup.errorCode, ErrorDialogAction.FINISH)
            is RouteSearchError -> showErrorDialog(R.string.lightid_dialog_message_type_route_search, errorGroup.errorCode, ErrorDialogAction.FINISH)
            is NotSupportError -> showErrorDialog(R.string.lightid_dialog_message_type_not_supported, errorGroup.errorCode, ErrorDialogAction.FINISH)
            is NetworkError -> showErrorDialog(R.string.lightid_dialog_message_type_network, errorGroup.errorCode, ErrorDialogAction.FINISH)
            is ServerError -> showErrorDialog(R.string.lightid_dialog_message_type_server, errorGroup.errorCode, ErrorDialogAction.FINISH)
            is CameraPermissionError -> showErrorDialog(R.string.lightid_dialog_message_type_camera_permission, errorGroup.errorCode, ErrorDialogAction.CAMERA_PERMISSION)
            is GPSPermissionError -> showErrorDialog(R.string.lightid_dialog_message_type_gps_permission, errorGroup.errorCode, ErrorDialogAction.GPS_PERMISSION)
            is NotAgree -> return
            null -> return
        }
    }

    private fun showErrorDialog(messageId: Int, errorCode: String, action: ErrorDialogAction) {
        // runOnUiThread runs the builder at once on the main thread, or posts it there from any
        // other thread.
        runOnUiThread {
            AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.lightid_dialog_title_error, errorCode))
                    .setMessage(messageId)
                    .setPositiveButton(R.string.lightid_button_agree) { dialogInterface, _ ->
                        when (action) {
                            ErrorDialogAction.START_DECODE -> { dialogInterface.dismiss(); startDecode() }
                            ErrorDialogAction.FINISH -> finish()
                            ErrorDialogAction.CAMERA_PERMISSION -> finish()
                            ErrorDialogAction.GPS_PERMISSION -> finish()
                            ErrorDialogAction.NONE -> dialogInterface.dismiss()
                        }
                    }.create().show()
        }
    }

    // endregion

    // region プログレスバー

    internal fun showProgress() {
        // Safe to call from action callbacks, since the visibility change is posted to the main
        // thread.
        runOnUiThread { progressBar.applyVisibility(true) }
    }

    internal fun hideProgress() {
        runOnUiThread { progressBar.applyVisibility(false) }
    }

    // endregion

    // region フラグメント

    private val lightIDFragment: LightIDFragment?
        get() = supportFragmentManager.findFragmentByTag(TAG_LIGHT_ID_FRAGMENT) as? LightIDFragment

    // endregion

    // region JNI

    private external fun kFromJNI(): String
    /**
     * Both native strings go in as the first two arguments of LightIDConfiguration.
     */
    private external fun dFromJNI(): String

    // endregion
}
