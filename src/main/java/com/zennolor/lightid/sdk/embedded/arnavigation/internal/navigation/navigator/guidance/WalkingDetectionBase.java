/*
 * Base for walking-detection states: each update takes one movement distance and returns the state
 * to use next. A distance below 0.5 m counts as stationary, and a configuration level is turned
 * into the stationaryCount and movingCount fields.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.util.ArrayList;
import java.util.List;

abstract class WalkingDetectionBase {
    private final static String TAG = "z";

    /**
     * WalkingDetector stores the returned state in place of the current one, so an implementation
     * can return itself or a replacement.
     */
    abstract WalkingDetectionBase update(float difference, ArrivalListener listener);

    protected int stationaryCount;
    protected int movingCount;
    protected List<Float> recentDistances = new ArrayList<>();
    protected ARNavigationConfigurationLevel level;

    /**
     * Exactly 0.5 counts as moving.
     */
    boolean isStationary(float distance) {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> Check distance: "+ distance + ". ");
        if (distance < 0.5f) {
            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> Current state is stationary. ");
            return true;
        } else {
            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> Current state is moving. ");
            return false;
        }
    }

    /**
     * High gives 1 and 5, Mid 3 and 3, and Low 5 and 1 for stationaryCount and movingCount. None
     * sets stationaryCount to Integer.MAX_VALUE and movingCount to 0.
     */
    void setLevel(ARNavigationConfigurationLevel level) {
        this.level = level;
        switch (level) {
            case High:
                stationaryCount = 1;
                movingCount = 5;
                break;
            case Mid:
                stationaryCount = 3;
                movingCount = 3;
                break;
            case Low:
                stationaryCount = 5;
                movingCount = 1;
                break;
            case None:
                stationaryCount = Integer.MAX_VALUE;
                movingCount = 0;
                break;
            // Any other level leaves both counts as they were, 0 on a new instance.
            default:
                break;
        }
    }
}
