/*
 * Tracks a climb after StayState has reported StayToUp and decides when the user is level again.
 * On each call it checks whether the relative height has reached the segment's rise and classifies
 * the movement. It then waits for one direction change as a landing check. After that, a run of
 * checkNum consecutive Stay samples returns the next detector with UpToStay. The static create
 * configures the one shared instance with a base height and resets it.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteSegment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import org.json.JSONArray;

class UpState extends UpDownDetector {
    /**
     * Class name for LOG.
     */
    private static final String TAG = "t";

    private static UpState INSTANCE = new UpState();

    /**
     * Only onReset sets this. It is passed to computeCheckNum each call.
     */
    private Boolean requireLanding = true;
    private Boolean upStarted = false;
    private Boolean upDetected = false;
    private Boolean upResult = false;
    private Integer checkNum = DEFAULT_CHECK_NUM;
    /**
     * Latched once a direction change is seen. Until then every call returns early, logged as
     * Still Not.
     */
    private Boolean landingChecked = false;


    private UpDownDirection currentDirection;
    private UpDownDirection previousDirection;
    private UpDownDirection lastDirection;

    UpState() {
        currentDirection = UpDownDirection.Up;
        previousDirection = UpDownDirection.Up;
        lastDirection = UpDownDirection.Up;
    }

    @Override
    UpDownDetector create(Vector3 current, Vector3 target, float relativeHeight, float[] gravity, int targetIndex,
                          RouteSegment landmark, int orientation, int type, JSONArray datumArray) {
        transition = NavigationTransition.None;
        String upDownDirection;
        int checkNum = -1;

        if (landmark == null) {
            upDownDirection = "Init";
        } else {
            previousPoint = target;

            // The thresholds are recomputed from the segment's start and end anchors on every
            // call.
            updateThresholds(landmark.start.anchorNode.getWorldPosition(), landmark.end.anchorNode.getWorldPosition());

            // The segment's rise is the z difference of its end and start targets. Example: start
            // z 0 and end z 4.5 give an aim of 4.5.
            double aim = landmark.end.target.z - landmark.start.target.z;
            if (checkInclinationReached(relativeHeight, aim, UpDownDirection.Up)) {
                // The direction history is cleared the first time the height is reached, so only
                // later samples count toward landing.
                if (!upStarted) {
                    upStarted = true;
                    directionHistory.clear();
                }

                upDetected = true;
                upResult = isStationary(relativeHeight);
            } else {
                upDetected = false;
                upResult = false;
            }

            currentDirection = processSample(current) ? classifyMovement(current) : UpDownDirection.Unknown;

            if (!landingChecked) {
                if (checkDirectionChange(currentDirection, relativeHeight, UpDownDirection.Up)) {
                    landingChecked = true;
                } else {
                    upDownDirection = "Still Not";
                    logState("UP", upDownDirection, "NONE", current, orientation, type, -1, -1);
                    return this;
                }
            }

            // The required run length depends on the landing data, requireLanding, and whether the
            // height was reached on this call.
            this.checkNum = computeCheckNum(datumArray, requireLanding, upDetected);

            if (checkConsecutive(directionHistory, this.checkNum, UpDownDirection.Stay)) {
                directionHistory.clear();
                logState("STAY", "Distance", "UP_TO_STAY", current, orientation, type, -1, this.checkNum);
                // A base height of 0 is passed when handing over to the level detector.
                return transition(UpDownDirection.Stay, NavigationTransition.UpToStay, 0);
            }
            upDownDirection = stateName(currentDirection);
            checkNum = this.checkNum;
        }

        logState("UP", upDownDirection, "NONE", current, orientation, type, -1, checkNum);
        return this;
    }

    protected static UpDownDetector create(
            NavigationTransition initialState,
            float baseHeight,
            NavigationLogger csvLogger) {
        INSTANCE.transition = initialState;
        INSTANCE.baseHeight = baseHeight;
        INSTANCE.logger = csvLogger;
        INSTANCE.onReset();

        return INSTANCE;
    }

    @Override
    void onReset() {
        // The transition, base height and logger are set by the static create just before this.
        // The direction fields are not reset.
        detecting = true;
        maxDistance = 0.0;
        directionHistory.clear();
        heightHistory.clear();
        lowestHeight = 0.0;
        heightThreshold = 100.0;
        highestHeight = 0.0;
        heightLimit = 100.0;
        requireLanding = true;
        upStarted = false;
        upDetected = false;
        upResult = false;
        checkNum = DEFAULT_CHECK_NUM;
        landingChecked = false;
    }

    @Override
    int getType() {
        // 1 is stored as the walk count, which updateState maps to UpToStay.
        return 1;
    }

    @Override
    NavigationTransition getState() {
        return transition;
    }

    @Override
    UpDownDetector nextDetector() {
        // Forces the same hand-over to the level detector that create makes once landing is
        // confirmed.
        return transition(UpDownDirection.Stay, NavigationTransition.UpToStay, 0);
    }

    @Override
    void onUpdate() {
        logger.flush();
    }
}
