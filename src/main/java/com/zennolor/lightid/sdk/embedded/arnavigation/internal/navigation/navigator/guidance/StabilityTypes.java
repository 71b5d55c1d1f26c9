/*
 * Names the navigation phase and the outcome of a stability check, each enum constant carrying an
 * integer code.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

public class StabilityTypes
{
    public enum NavigationPhase
    {
        Starting(0),
        OnTheWay(1);

        private int code;
        NavigationPhase(int code) {
            this.code = code;
        }
    }

    public enum StabilityResult
    {
        /**
         * Stable has code 0, and every failure outcome has a negative code.
         */
        Stable(0),
        RouteDisappeared(-1),
        RouteFlowed(-2),
        RouteAngleFlew(-3);

        private int code;
        StabilityResult(int code) {
            this.code = code;
        }
    }
}
