/*
 * Route search failure that carries its error code plus one shared constant.
 */
package jp.co.norladex.umedaconnect.ui.ar

/**
 * 経路検索エラー
 * */
data class RouteSearchError(override val errorCode: String) : ErrorGroup() {

  companion object {
    const val PARAMETER_ERROR_MESSAGE = "route-info-empty"
  }
}
