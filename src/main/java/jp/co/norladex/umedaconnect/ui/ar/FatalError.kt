package jp.co.norladex.umedaconnect.ui.ar

/**
 * Light ID SDKに起因するエラー
 * */
data class FatalError(override val errorCode: String): ErrorGroup()
