/*
 * Builds a route from an untyped map: destinationID, routeID and routeFilePath must be Strings and
 * routeType an Int, and the route JSON is then loaded through the accessor from routeFilePath.
 */
package jp.co.norladex.umedaconnect.ui.ar

import org.json.JSONObject

data class ARNavigationRoute(val routeData: JSONObject, val destinationID: String, val routeID: String, val routeType: Int) {
    companion object{
        fun create(map: Map<String, Any>?, accessor: RouteDataAccessor): ARNavigationRoute? {
            // Any missing or mistyped key, or a null from readJson, returns null; routeType must
            // be a boxed Int, so a Long or Double value fails the cast.
            if(map != null) {
                (map["destinationID"] as? String)?.let {  destinationID ->
                    (map["routeID"] as? String)?.let { routeID ->
                        (map["routeType"] as? Int)?.let { routeType ->
                            (map["routeFilePath"] as? String)?.let { path ->
                                return accessor.readJson(path)?.let { ARNavigationRoute(it, destinationID, routeID, routeType) }
                            }
                        }
                    }
                }
            }
            return null
        }
    }
}
