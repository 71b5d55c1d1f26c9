package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

/**
 * The "warning" state of the walking detection.
 */
class WarningState extends WalkingDetectionBase {
    private static final String TAG = "aa";

    /**
     * A single shared instance; every caller gets the same object and the same state.
     */
    private static WarningState INSTANCE = new WarningState();

    private WarningState() { LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "Construct WarningState instance. "); }

    /**
     * Reuses the singleton, so each call overwrites the level for all holders of the instance.
     */
    protected static WalkingDetectionBase getInstance(ARNavigationConfigurationLevel level)
    {
        // Make sure that the level is up to date.
        INSTANCE.setLevel(level);

        return INSTANCE;
    }

    @Override
    WalkingDetectionBase update(float currentDistance, ArrivalListener listener) {
        // Keep track of a limited number of recent distances.
        recentDistances.add(currentDistance);
        // Keeps at most five recent distances, dropping the oldest.
        if (recentDistances.size() > 5) {
            recentDistances.remove(0);
        }

        if (isStationary(currentDistance)) {
            // Each stationary update counts down toward leaving the warning state.
            movingCount--;
        } else {
            // Movement re-applies the level, which presumably restores movingCount, so the
            // countdown starts over.
            setLevel(level);
        }
        if (movingCount <= 0) {
            // Transition to the appropriate NotWarning state instance.
            WalkingDetectionBase nextState = NotWarningState.forLevel(level);
            // History is cleared so the next state does not judge on distances recorded while
            // warning.
            nextState.recentDistances.clear();
            // The listener hears about the change before the caller switches to the new state.
            listener.setNavigating(false);
            return nextState;
        }

        return this;
    }
}
