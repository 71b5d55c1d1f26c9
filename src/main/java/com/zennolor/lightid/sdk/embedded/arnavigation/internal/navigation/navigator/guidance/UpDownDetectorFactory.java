/*
 * Starts up/down detection for a route: it makes a logger, writes the CSV column header under the
 * route, and returns the first detector in the Stay state with no transition.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

public class UpDownDetectorFactory {
    /**
     * Column order must stay in step with the 19 values that logState writes per row.
     */
    private static String getCsvHeader() {
        return "Date,State,MiniState,Event,currentWorldPosition[x],currentWorldPosition[y]" +
                ",currentWorldPosition[z],nextOrientationValue,nextUpDownType,DistanceToUpDownStartNode" +
                ",InclinationNextUpDown,Inclination,ContinuousCheckNum,ContinuousCheckCount" +
                ",mActualTargetPressureHeight,mActualTargetPressureHeightRate,mTargetPressureHeight" +
                ",mTargetPressureHeightRate,mPressureRelativeHeightUpDownBase";
    }

    /**
     * Each call makes its own NavigationLogger, which the returned detector passes on to its
     * successors through transition.
     */
    public static UpDownDetector createUpDownDetector(String route) {
        NavigationLogger logger = new NavigationLogger();
        logger.writeRow("UpDown", "csv", route, getCsvHeader());
        return StayState.create(NavigationTransition.None, logger);
    }
}
