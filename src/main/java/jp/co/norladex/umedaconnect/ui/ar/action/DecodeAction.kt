/*
 * Starts and stops light-ID decoding through the SDK fragment, using the same status guard and
 * one-shot completions as the other actions. start moves from IDLING to PRE_PROCESSING, and stop
 * moves from WORKING to POST_PROCESSING. The listener overrides finish each transition.
 */
package jp.co.norladex.umedaconnect.ui.ar.action

import com.zennolor.lightid.sdk.embedded.DecodeStatus
import com.zennolor.lightid.sdk.embedded.ErrorInfo
import com.zennolor.lightid.sdk.embedded.arnavigation.LightIDFragment
import com.zennolor.lightid.sdk.embedded.listener.DecodeEventListener

import jp.co.norladex.umedaconnect.ui.ar.DevelopError
import jp.co.norladex.umedaconnect.ui.ar.ErrorGroup
import jp.co.norladex.umedaconnect.ui.ar.getErrorGroup
import jp.co.norladex.umedaconnect.ui.ar.isFailed

class DecodeAction(fragment: LightIDFragment?) : LinkRayAction(fragment), DecodeEventListener {
    override fun onDecodeStatusChanged(info: ErrorInfo?, decodeStatus: DecodeStatus?) {}

    override fun onUpdateDecodeProgress(progress: Int) {}

    /**
     * This ends the session without calling any completion.
     */
    override fun onDecodeFinished(info: ErrorInfo?) {
        status = ActionStatus.IDLING
    }

    override fun onStartDecodeFinished(info: ErrorInfo?) {
        // WORKING is set whatever info reports. The error group is only handed to the completion.
        status = ActionStatus.WORKING
        startCompletion?.let { it(info?.getErrorGroup()) }
        startCompletion = null
    }

    override fun onStopDecodeFinished(info: ErrorInfo?, flag: Boolean) {
        status = ActionStatus.IDLING
        stopCompletion?.let { it(info?.getErrorGroup()) }
        stopCompletion = null
    }

    fun start(completion: (ErrorGroup?) -> Unit) {
        if (status != ActionStatus.IDLING) {
            completion(DevelopError("status-error"))
            return
        }

        status = ActionStatus.PRE_PROCESSING
        startCompletion = completion
        val error = ErrorInfo()
        fragment?.let { f ->
            f.startDecodeAsync(error, this)
        }
        // If the failure is reported when the call returns, the status is restored and the
        // completion fires once.
        if (error.isFailed) {
            status = ActionStatus.IDLING
            startCompletion?.let { it(error.getErrorGroup()) }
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
        fragment?.let { it.stopDecodeAsync(info) }
        if (info.isFailed) {
            // Decoding is still active, so the status returns to WORKING.
            status = ActionStatus.WORKING
            stopCompletion?.let { it(info.getErrorGroup()) }
            stopCompletion = null
        }
    }
}
