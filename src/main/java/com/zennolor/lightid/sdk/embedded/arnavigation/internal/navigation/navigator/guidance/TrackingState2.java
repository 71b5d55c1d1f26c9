/*
 * Tracking quality levels; DistanceModule uses the Best, Fine and Poor scores as minimum average
 * feature-point counts.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

public enum TrackingState2 {
    Best(100),
    Fine(50),
    Poor(20),
    None(0),
    NavigationUnable(-1);

    private int score;

    TrackingState2(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
