// Stand-in for Google VR's panorama widget (com.google.vr.sdk.widgets.pano.VrPanoramaView): a plain
// view that shows the bitmap it is given, flat and whole, and keeps the flags of the widget's
// controls (fullscreen, info and stereo-mode buttons, transition view). No VR rendering.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VrPanoramaView extends ImageView {
    private boolean fullscreenButtonEnabled = true;
    private boolean infoButtonEnabled = true;
    private boolean stereoModeButtonEnabled = true;
    private boolean transitionViewEnabled = true;

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The options are ignored and the bitmap shows at once; the real widget reads their mono or
     * stereo input type and loads asynchronously.
     */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        setImageBitmap(bitmap);
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButtonEnabled = enabled;
    }

    public void setTransitionViewEnabled(boolean enabled) {
        transitionViewEnabled = enabled;
    }

    /** How the image is laid out; the stand-in shows any image as it is. */
    public static class Options {
    }
}
