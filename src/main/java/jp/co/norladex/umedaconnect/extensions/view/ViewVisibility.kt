/*
 * Maps a nullable flag onto visibility: true shows, false is GONE, and null changes nothing.
 */
package jp.co.norladex.umedaconnect.extensions.view

import android.view.View

fun View.applyVisibility(visible: Boolean?){
    visible?.let {
        visibility = if(it) View.VISIBLE else View.GONE
    }
}
