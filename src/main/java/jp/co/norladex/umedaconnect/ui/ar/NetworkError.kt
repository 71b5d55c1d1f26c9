package jp.co.norladex.umedaconnect.ui.ar

/**
 * ネットワークに接続されていない
 * */
data class NetworkError(override val errorCode: String) : ErrorGroup()
