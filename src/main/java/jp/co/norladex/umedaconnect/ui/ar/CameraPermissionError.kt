/*
 * Camera error variant, which ErrorGroup.convert yields for LID details 7005 (fatal) and 7302
 * (restriction).
 */
package jp.co.norladex.umedaconnect.ui.ar

data class CameraPermissionError(override val errorCode: String): ErrorGroup()
