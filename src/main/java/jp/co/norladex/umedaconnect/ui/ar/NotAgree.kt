package jp.co.norladex.umedaconnect.ui.ar

/**
 * 個人情報保護方針に同意しなかった
 * */
data class NotAgree(override val errorCode: String) : ErrorGroup()
