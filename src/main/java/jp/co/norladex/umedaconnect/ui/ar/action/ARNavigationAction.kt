/*
 * Runs one AR navigation session through the SDK fragment, guarded by the shared status. start
 * validates its inputs, stores the completion and close handler, logs a route_search analytics
 * event and starts navigation asynchronously. The SDK reports back through the listener overrides,
 * which set the status and fire each stored callback once. stop is accepted only after navigation
 * has reached WORKING. An ErrorInfo that reports failure as soon as the call returns rolls the
 * status back and completes at once.
 */
package jp.co.norladex.umedaconnect.ui.ar.action

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.arnavigation.R
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.WarningType
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener

import jp.co.norladex.umedaconnect.ui.ar.ARNavigationRoute
import jp.co.norladex.umedaconnect.ui.ar.ARNavigationSpot
import jp.co.norladex.umedaconnect.ui.ar.DevelopError
import jp.co.norladex.umedaconnect.ui.ar.ErrorGroup
import jp.co.norladex.umedaconnect.ui.ar.getErrorGroup
import jp.co.norladex.umedaconnect.ui.ar.isFailed
import jp.co.norladex.umedaconnect.ui.ar.RouteSearchError

class ARNavigationAction(fragment: LightIDFragment?) :
    LinkRayAction(fragment), ARNavigationEventListener {
    /**
     * Set by start and fired by onStopARNavigationFinished. stop clears it after a successful
     * request, so it fires only when navigation ends without a stop() call.
     */
    private var closeButtonHandler: ((ErrorGroup?) -> Unit)? = null
    /**
     * This is null when no fragment was given. requireContext throws if the fragment is not
     * attached when the action is built.
     */
    private val firebaseAnalytics: FirebaseAnalytics? = fragment?.let {
        FirebaseAnalytics.getInstance(it.requireContext())
    }

    /**
     * This is true in the pre- and post-processing phases too, not only while WORKING.
     */
    val isDuringNavigation: Boolean
        get() = status != ActionStatus.IDLING

    override fun onStartARNavigationFinished(info: ErrorInfo?, map: MutableMap<String, Any>?) {
        // A failed start goes back to IDLING so start can be retried. A successful one enables
        // stop.
        status = if (info.isFailed) ActionStatus.IDLING else ActionStatus.WORKING
        startCompletion?.let { it(info?.getErrorGroup()) }
        startCompletion = null
    }

    override fun onStopARNavigationFinished(info: ErrorInfo?) {
        status = ActionStatus.IDLING
        closeButtonHandler?.let { it(info?.getErrorGroup()) }
        closeButtonHandler = null
        stopCompletion?.let { it(info?.getErrorGroup()) }
        stopCompletion = null
    }

    override fun onArrived(info: ErrorInfo?): Boolean = false

    fun start(
        spot: ARNavigationSpot?, route: ARNavigationRoute?, completion: (ErrorGroup?) -> Unit,
        closeButtonHandler: (ErrorGroup?) -> Unit,
    ) {
        // This check runs before the status check, so missing route data is reported without
        // touching the status, even while busy.
        if (spot == null || route == null) {
            completion(RouteSearchError("route-info-empty"))
            return
        }

        if (status != ActionStatus.IDLING) {
            completion(DevelopError("status-error"))
            return
        }

        // The status and callbacks are stored before the async call so the listener overrides find
        // them in place. PRE_PROCESSING makes a second start or an early stop fail with
        // status-error.
        status = ActionStatus.PRE_PROCESSING
        startCompletion = completion
        this.closeButtonHandler = closeButtonHandler

        val argument = mapOf(
            "departureInfo" to spot.departure,
            "destinationList" to spot.destinationList,
            "routeInfo" to route.routeData,
            "destinationID" to route.destinationID,
            "routeID" to route.routeID,
            "routeType" to route.routeType,
        )
        firebaseAnalytics?.let {
            val bundle = Bundle()
            // For example, destinationID "D1" and routeID "R2" are logged as "D1.R2".
            bundle.putString("destination_and_route", "${route.destinationID}.${route.routeID}")
            bundle.putString("destination_id", route.destinationID)
            bundle.putString("route_id", route.routeID)
            it.logEvent("route_search", bundle)
        }
        val error = ErrorInfo()
        fragment?.let {
            val config = ARNavigationConfiguration().apply {
                walkingWarningType = WarningType.Low
                walkingDetectionLevel = ARNavigationConfigurationLevel.Low
                augmentedImageDatabaseName = "Umeda.imgdb"
            }
            it.startARNavigationAsync(error, argument, R.id.container, config, this)
        }
        // If the failure is reported when the call returns, the status goes back to IDLING. The
        // completion is nulled so a later listener call cannot fire it a second time.
        if (error.isFailed) {
            status = ActionStatus.IDLING
            startCompletion?.let { it(error.getErrorGroup()) }
            startCompletion = null
        }
    }

    /**
     * Stop requests made during PRE_PROCESSING or POST_PROCESSING are rejected as well.
     */
    fun stop(completion: (ErrorGroup?) -> Unit) {
        if (status != ActionStatus.WORKING) {
            completion(DevelopError("status-error"))
            return
        }

        stopCompletion = completion
        // POST_PROCESSING blocks both start and stop until onStopARNavigationFinished resets it to
        // IDLING.
        status = ActionStatus.POST_PROCESSING
        val error = ErrorInfo()
        fragment?.stopARNavigationAsync(error)
        if (error.isFailed) {
            // Navigation is still running, so the status returns to WORKING and stop can be tried
            // again.
            status = ActionStatus.WORKING
            stopCompletion?.let { it(error.getErrorGroup()) }
            stopCompletion = null
        } else {
            // Stopped on request, so the close button handler is not notified
            closeButtonHandler = null
        }
    }
}
