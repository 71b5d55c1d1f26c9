/*
 * Fallback variant for restriction-category codes whose detail digits match no known case.
 */
package jp.co.norladex.umedaconnect.ui.ar

data class DevelopError(override val errorCode: String): ErrorGroup(){
    companion object {
        const val STATUS_ERROR_MESSAGE = "status-error"
    }
}
