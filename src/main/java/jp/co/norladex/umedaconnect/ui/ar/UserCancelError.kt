package jp.co.norladex.umedaconnect.ui.ar

/**
 * ユーザーキャンセル
 *
 * SDKのメソッドからセッション終了、スキャン中止等が呼ばれた
 * */
data class UserCancelError(override val errorCode: String) : ErrorGroup()
