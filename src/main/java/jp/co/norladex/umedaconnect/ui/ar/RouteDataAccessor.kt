package jp.co.norladex.umedaconnect.ui.ar

import android.content.res.Resources

import jp.co.norladex.umedaconnect.extensions.resources.loadJsonAsset

import org.json.JSONObject

/**
 * RouteDataアクセサ
 * ファイル名から app:// を削除してアセットファイル名に変換し、
 * RouteData/ 配下のassetsフォルダ内のファイルを読み込む
 * */
class RouteDataAccessor(private val resources: Resources) {

  fun readJson(fileName: String?): JSONObject?{
    return fileName?.let {
      resources.loadJsonAsset(ROUTE_DATA_DIR + fileName.replace(SCHEME_APP, ""))
    }
  }

    companion object {
    private const val ROUTE_DATA_DIR = "RouteData/"
    private const val SCHEME_APP = "app://"
  }

}
