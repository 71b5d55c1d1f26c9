package jp.co.norladex.umedaconnect.ui.ar.action

/**
 * Phase of an SDK action: IDLING, then PRE_PROCESSING while its start runs, WORKING once started,
 * and POST_PROCESSING while its stop runs.
 */
enum class ActionStatus {
    IDLING,
    PRE_PROCESSING,
    WORKING,
    POST_PROCESSING,
}
