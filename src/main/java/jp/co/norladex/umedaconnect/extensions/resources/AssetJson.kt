/*
 * Reads an asset file as text and parses it into a JSONObject, giving null when opening, reading
 * or parsing throws.
 */
package jp.co.norladex.umedaconnect.extensions.resources

import android.content.res.Resources

import org.json.JSONObject

fun Resources.loadJsonAsset(uri: String) = readJsonAsset(this, uri)

private fun readJsonAsset(resources: Resources, uri: String) = try {
    resources.assets.open(uri).reader().use {
        JSONObject(it.readText())
    }
} catch (e: Exception){
    null
}
