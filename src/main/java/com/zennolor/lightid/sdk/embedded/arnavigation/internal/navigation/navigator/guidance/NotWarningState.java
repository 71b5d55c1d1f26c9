/*
 * Supplies one shared walking-detection state that keeps the last five AR distances and counts
 * stationaryCount down as movement is seen. Each update either resets through setLevel when
 * isStationary reports no movement, subtracts one for a small distance, or zeroes the count for a
 * large one. Once the count is zero or below, it switches to the WarningState for the same level,
 * empties that state's history and marks the listener as navigating.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

/**
 * This is a state where no warning is shown while this class performs walking detection based on AR distances.
 */
class  NotWarningState extends WalkingDetectionBase {
    private static final String TAG = "m";

    private static NotWarningState INSTANCE = new NotWarningState();

    private NotWarningState() {
        LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "Construct NotWarningState instance. ");
    }

    protected static WalkingDetectionBase forLevel(ARNavigationConfigurationLevel level) {
        INSTANCE.setLevel(level);
        return INSTANCE;
    }

    @Override
    WalkingDetectionBase update(float distance, ArrivalListener listener) {
        // Keeps a sliding window of at most five distances by dropping the oldest once a sixth is
        // added.
        recentDistances.add(distance);
        if (recentDistances.size() > 5) {
            recentDistances.remove(0);
        }
        if (isStationary(distance)) {
            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> Reset. ");
            setLevel(level); // Reset all
        } else {
            // A distance under 5.0 lowers the count by one, while 5.0 or more sets it to zero, so
            // one large jump brings up the warning on this same call.
            if (distance < 5.0f) {
                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> AR distance: " + distance + ", Decrement. ");
                stationaryCount--;
            } else {
                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> AR distance: " + distance + ", Out!! ");
                stationaryCount = 0;
            }
        }
        // For example, with a count of 1 and a distance of 3.0 the count falls to 0 and the
        // warning state is returned.
        if (stationaryCount <= 0) {
            LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "<WalkingDetection> Show Warning. ");
            WalkingDetectionBase state = WarningState.getInstance(level);
            // Clears the next state's history so it starts with an empty window.
            state.recentDistances.clear();
            listener.setNavigating(true);
            return state;
        }
        return this;
    }
}
