/*
 * Null-tolerant VrPanoramaView helpers: a bitmap loads only when both options and bitmap are
 * non-null, and one flag sets all four widget buttons, with null leaving them unchanged.
 */
package jp.co.norladex.umedaconnect.extensions.view

import android.graphics.Bitmap

import com.google.vr.sdk.widgets.pano.VrPanoramaView

fun VrPanoramaView.loadPanoramaBitmap(option: VrPanoramaView.Options?, panorama: Bitmap?) {
    if(option != null && panorama != null){
        loadImageFromBitmap(panorama, option)
    }
}

fun VrPanoramaView.applyButtonsEnabled(enabled: Boolean?){
    enabled?.let {
        setFullscreenButtonEnabled(it)
        setInfoButtonEnabled(it)
        setStereoModeButtonEnabled(it)
        setTransitionViewEnabled(it)
    }
}
