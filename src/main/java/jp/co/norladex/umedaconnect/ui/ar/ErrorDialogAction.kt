package jp.co.norladex.umedaconnect.ui.ar

/**
 * What the error dialog's button does.
 */
enum class ErrorDialogAction {
    START_DECODE,
    FINISH,
    CAMERA_PERMISSION,
    GPS_PERMISSION,
    NONE,
}
