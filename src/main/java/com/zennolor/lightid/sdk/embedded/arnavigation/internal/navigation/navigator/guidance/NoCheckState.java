/*
 * Supplies one shared walking-detection state that ignores every distance and never changes to
 * another state, so once it is chosen detection stays off. forLevel only applies the given level
 * to that shared instance before handing it out.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

/**
 * An instance of this class is used when there is no need to perform walking detection.
 */
class NoCheckState extends WalkingDetectionBase {
    private static final String TAG = "l";

    private static NoCheckState INSTANCE = new NoCheckState();

    private NoCheckState() {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "Construct NoCheckState instance. ");
    }

    /**
     * Every call updates the same single instance, so all holders see the most recent level.
     */
    protected static WalkingDetectionBase forLevel(ARNavigationConfigurationLevel level) {
        INSTANCE.setLevel(level);
        return INSTANCE;
    }

    @Override
    WalkingDetectionBase update(float arDistance, ArrivalListener listener) {
        // Ignores both arguments and stays in this state.
        return INSTANCE;
    }
}
