/*
 * Follows a downward segment between two route anchors and decides when the user has settled into
 * a Stay state. The static factory reconfigures and resets one shared instance. Each call to the
 * instance create method records inclination, classifies the current sample and waits until a
 * downward direction is confirmed. It then tests the direction history for a run of Stay samples,
 * whose required length is derived from Wi-Fi data and flags. When that test passes it hands over
 * with a DownToStay transition. Every path through create logs its state before returning.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.google.ar.sceneform.math.Vector3;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteSegment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import org.json.JSONArray;

class DownNavigator extends UpDownDetector {

    private static final String TAG = "d";

    /**
     * One instance serves every factory call, so the state from a previous use persists until
     * onReset runs.
     */
    private static DownNavigator INSTANCE = new DownNavigator();

    /**
     * Overwrites the shared instance's transition, base height and logger, then resets its
     * tracking fields before handing it out.
     */
    protected static UpDownDetector create(NavigationTransition state, float baseHeight, NavigationLogger logger) {
        INSTANCE.transition = state;
        INSTANCE.baseHeight = baseHeight;
        INSTANCE.logger = logger;
        INSTANCE.onReset();
        return INSTANCE;
    }

    /**
     * Classification of the latest sample: set to Unknown at the start of each create call, and
     * replaced only when processSample accepts the sample.
     */
    private UpDownDirection currentDirection = UpDownDirection.Down;
    private UpDownDirection previousDirection = UpDownDirection.Down;
    private UpDownDirection lastDirection = UpDownDirection.Down;

    /**
     * Passed with the inclination flag to computeCheckNum to pick the required Stay count.
     */
    private Boolean strictCheck = true;
    /**
     * Latched the first time the inclination check passes; at that moment the direction history is
     * cleared, so only samples from the incline onward are counted.
     */
    private Boolean downStarted = false;
    private Boolean inclined = false;
    private Boolean stationary = false;
    private Integer checkNum = defaultCheckNum;
    /**
     * Once true, later calls skip the direction check and go straight to the Stay count.
     */
    private Boolean directionConfirmed = false;

    DownNavigator() {
    }

    @Override
    void onReset() {

        // Heights start at 0.0 while the min and max distances start at 100.0; the direction and
        // height histories are emptied as well.
        initialized = true;

        lastHeight = 0.0;
        directionHistory.clear();
        heightHistory.clear();
        minHeight = 0.0;
        minDistance = 100.0;
        maxHeight = 0.0;
        maxDistance = 100.0;
        strictCheck = true;

        downStarted = false;
        inclined = false;
        stationary = false;
        checkNum = defaultCheckNum;
        directionConfirmed = false;
    }

    @Override
    void onUpdate() {
        logger.flush();
    }

    @Override
    int getType() {
        // Type code -1, the same number that UpDownDirection.Down carries.
        return -1;
    }

    @Override
    UpDownDetector create(Vector3 currentPosition,
                          Vector3 lastPosition,
                          float lastHeight,
                          float[] accelerations,
                          int targetCount, RouteSegment anchors, int throughCount, int throughHeight,
                          JSONArray wifi) {

        // Reset on every call; getState returns this field.
        this.transition = NavigationTransition.None;

        // Stays -1 in the log when anchors are missing or the direction is not yet confirmed.
        int finalCalTarget = -1;
        String state = "Init";

        // Without segment anchors the call skips all checks, logs the Init state and returns
        // itself.
        if (anchors != null) {

            final Vector3 start = anchors.start.anchorNode.getWorldPosition();
            final Vector3 end = anchors.end.anchorNode.getWorldPosition();
            final UpDownDirection to = UpDownDirection.Down;

            this.previousPoint = lastPosition;
            this.updateThresholds(start, end);

            this.stationary = false;
            // Inclination is judged from the last height against the height difference of the
            // segment's targets, end minus start.
            if (this.checkInclinationReached(
                    lastHeight,
                    anchors.end.target.height - anchors.start.target.height,
                    to)) {

                if (this.downStarted == false) {
                    this.downStarted = true;
                    this.directionHistory.clear();
                }

                this.inclined = true;
                // Stationarity is evaluated only while inclined; otherwise it keeps the false
                // value set just above.
                this.stationary = this.isStationary(lastHeight);

            } else {
                this.inclined = false;
            }

            this.currentDirection = UpDownDirection.Unknown;

            if (this.processSample(currentPosition)) {
                this.currentDirection = this.classifyMovement(currentPosition);
            }

            // Until a downward direction is confirmed, the call logs Still Not and returns before
            // any Stay counting.
            if (this.directionConfirmed == false) {
                if (this.checkDirectionChange(currentDirection, lastHeight, to)) {
                    this.directionConfirmed = true;
                } else {

                    state = "Still Not";

                    logState(
                            "DOWN",
                            state,
                            "NONE",
                            currentPosition,
                            throughCount,
                            throughHeight,
                            -1.0,
                            finalCalTarget
                    );

                    return this;
                }
            }

            // The required Stay count is recomputed on every call from the Wi-Fi scan and from the
            // strict and inclined flags.
            this.checkNum = this.computeCheckNum(wifi, this.strictCheck, this.inclined);
            final Integer checkTarget = this.checkNum;

            // The result of checkConsecutive over the direction history, for Stay at this target
            // count, decides the hand-over.
            final boolean to_stay = this.checkConsecutive(
                    this.directionHistory,
                    checkTarget,
                    UpDownDirection.Stay);

            if (to_stay) {

                // Clearing the history means a later use of this instance does not count these
                // samples again.
                this.directionHistory.clear();

                finalCalTarget = checkTarget;
                state = "Distance";

                logState(
                        "STAY",
                        state,
                        "DOWN_TO_STAY",
                        currentPosition,
                        throughCount,
                        throughHeight,
                        -1.0,
                        finalCalTarget
                );

                return this.transition(
                        UpDownDirection.Stay,
                        NavigationTransition.DownToStay,
                        0);
            }

            // Otherwise the state label comes from the current direction, and the call returns
            // itself, staying in the downward phase.
            state = stateName(this.currentDirection);
            finalCalTarget = checkTarget;
        }

        logState(
                "DOWN",
                state,
                "NONE",
                currentPosition,
                throughCount,
                throughHeight,
                -1.0,
                finalCalTarget
        );

        return this;
    }

    @Override
    NavigationTransition getState() {
        return this.transition;
    }

    @Override
    UpDownDetector nextDetector() {
        // Performs the same Down-to-Stay hand-over without any of the checks in create.
        return this.transition(
                UpDownDirection.Stay,
                NavigationTransition.DownToStay,
                0);
    }
}
