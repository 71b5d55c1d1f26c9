/*
 * Builds a spot from QR code scheme entries. Only the first entry is checked, and only if its
 * uriAttribute contains scheme=ARNavi. Its redirectURI is read as the departure JSON, whose
 * destinationList path is then read as well.
 */
package jp.co.norladex.umedaconnect.ui.ar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ARNavigationSpot(val departure: JSONObject, val destinationList: JSONObject) {
    companion object {
        fun create(qrCodeSchemes: JSONArray?, accessor: RouteDataAccessor): ARNavigationSpot? {
            try {
                // On an empty array getJSONObject throws JSONException, as does a missing key; the
                // catch turns either into a null result.
                qrCodeSchemes?.getJSONObject(0)?.let {
                    if (it.getString("uriAttribute").contains("scheme=ARNavi")) {
                        return accessor.readJson(it.getString("redirectURI"))?.let { departure ->
                            accessor.readJson(departure.getString("destinationList"))?.let { destinations ->
                                ARNavigationSpot(departure, destinations)
                            }
                        }
                    }
                }
            }catch (e: JSONException){ }
            return null
        }
    }
}
