/*
 * Controls the camera preview through the SDK fragment, using the shared status guard. start and
 * stop issue async requests and restore the status if they fail when the call returns. The
 * listener overrides set the final status and fire each completion once.
 */
package jp.co.norladex.umedaconnect.ui.ar.action

import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener

import jp.co.norladex.umedaconnect.ui.ar.DevelopError
import jp.co.norladex.umedaconnect.ui.ar.ErrorGroup
import jp.co.norladex.umedaconnect.ui.ar.getErrorGroup
import jp.co.norladex.umedaconnect.ui.ar.isFailed

class PreviewAction(fragment: LightIDFragment?) : LinkRayAction(fragment), PreviewEventListener {
    override fun onStartPreviewFinished(info: ErrorInfo?) {
        // WORKING is set even if info reports failure, so a later stop is still accepted.
        status = ActionStatus.WORKING
        startCompletion?.let { it(info?.getErrorGroup()) }
        startCompletion = null
    }

    override fun onStopPreviewFinished(info: ErrorInfo?) {
        status = ActionStatus.IDLING
        stopCompletion?.let { it(info?.getErrorGroup()) }
        stopCompletion = null
    }

    fun start(completion: (ErrorGroup?) -> Unit) {
        if (status != ActionStatus.IDLING) {
            completion(DevelopError("status-error"))
            return
        }

        // The status and completion are stored before the request so onStartPreviewFinished can
        // find them.
        status = ActionStatus.PRE_PROCESSING
        startCompletion = completion
        val info = ErrorInfo()
        fragment?.let { f ->
            f.startPreviewAsync(info, this, true)
        }
        // Going back to IDLING allows another start. The completion is nulled so it cannot fire
        // twice.
        if (info.isFailed) {
            status = ActionStatus.IDLING
            startCompletion?.let { it(info.getErrorGroup()) }
            startCompletion = null
        }
    }

    fun stop(completion: (ErrorGroup?) -> Unit) {
        if (status != ActionStatus.WORKING) {
            completion(DevelopError("status-error"))
            return
        }

        status = ActionStatus.POST_PROCESSING
        stopCompletion = completion
        val info = ErrorInfo()
        fragment?.let { it.stopPreviewAsync(info) }
        if (info.isFailed) {
            // The preview keeps running, so stop may be retried.
            status = ActionStatus.WORKING
            stopCompletion?.let { it(info.getErrorGroup()) }
            stopCompletion = null
        }
    }
}
