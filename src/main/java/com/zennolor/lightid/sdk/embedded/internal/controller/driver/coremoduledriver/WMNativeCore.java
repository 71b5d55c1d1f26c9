/*
 * Static native entry points that init and uninit the decoder; setImage feeds one frame and
 * returns a WMResult.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import androidx.annotation.Keep;

@Keep
class WMNativeCore
{
    public static native void init();

    public static native void uninit();

    public static native WMResult setImage(byte[] data, int width, int height, long timestamp);
}
