package jp.co.norladex.umedaconnect.ui.ar

/**
 * サーバエラー
 *
 * サーバから返却されたステータスコードが失敗
 * */
data class ServerError(override val errorCode: String) :  ErrorGroup()
