/*
 * Callback contract through which navigation components report progress, notices, tracking
 * quality, transitions and off-path status to a consumer, and through which they ask whether it is
 * still active.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import java.util.Map;

public interface ArrivalListener {

    /**
     * Receives the remaining distance in metres and the remaining walking time in minutes.
     */
    void onProgress(int distance, int remainingTime);

    void onNotification(int noticeType, boolean isWaiting, Map<String, Object> parameters);

    void onStabilityChanged(StabilityTypes.NavigationPhase phase, StabilityTypes.StabilityResult stability);

    /**
     * DistanceModule calls this with the stored level whenever its averaged score changes class,
     * and once for the first classified sample.
     */
    void onTrackingStateChanged(TrackingState2 state);

    void onTransition(
            NavigationTransition transition,
            int direction,
            int facilityType,
            boolean showAsOverlay);

    void onStatusChanged(boolean offPath);

    boolean isActive();

    void onFinished();

    void setNavigating(boolean navigating);
}
