package jp.co.norladex.umedaconnect.ui.ar

/**
 * 位置情報サービスが無効である
 * */
data class GPSPermissionError(override val errorCode: String):ErrorGroup()
