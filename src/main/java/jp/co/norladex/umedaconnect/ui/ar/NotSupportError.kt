package jp.co.norladex.umedaconnect.ui.ar

/**
 * 本アプリとデバイスのOSが推奨外
 * */
data class NotSupportError(override val errorCode: String) :  ErrorGroup()
