/*
 * Detects, while the user is on a level stretch, when a climb or descent begins on the current
 * route segment. The navigator calls create on every update; it returns this when nothing changed,
 * or the detector built by transition with StayToUp or StayToDown and a base height. Detection
 * only starts once the camera comes within STATIONARY_THRESHOLD of the segment start. After that
 * it tries three checks in order: the target index passing the segment start, a height change from
 * processHeight, then a run of CHECK_NUM equal directions. One shared instance is reused, and the
 * static create resets it for each segment.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteSegment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import org.json.JSONArray;

class StayState extends UpDownDetector {
    /**
     * Class name for LOG.
     */
    private static final String TAG = "s";

    /**
     * The single instance that the static create hands out. Per-segment fields are cleared there
     * through onReset.
     */
    private static StayState INSTANCE = new StayState();

    /**
     * Holds the first target index seen near the start. Zero means not yet recorded, so a target
     * index of 0 leaves it unset and the check runs again on the next call.
     */
    private Integer stayCount = 0;
    private Boolean firstStay = true;
    private Boolean stayStarted = false;
    private Double distance = 0.0;
    /**
     * Latched once the camera comes within the threshold, and kept until onReset even if the
     * distance grows again.
     */
    private Boolean nearStay = false;

    private UpDownDirection currentZone = UpDownDirection.Stay;
    private UpDownDirection previousZone = UpDownDirection.Stay;
    private UpDownDirection lastZone = UpDownDirection.Stay;

    StayState() {

    }

    @Override
    UpDownDetector create(Vector3 current, Vector3 target, float relativeHeight, float[] gravity, int targetIndex,
                          RouteSegment landmark, int orientation, int type, JSONArray datumArray) {
        // Cleared on each call, so getState reports None unless this call returns a transition.
        transition = NavigationTransition.None;
        String upDownDirection = "";
        double step = -1;
        int checkNum = -1;

        // Without a point orientation (0 is loadPointSettings' default) or a segment, nothing is
        // detected and the row is logged as Init.
        if (orientation == 0 || landmark == null) {
            upDownDirection = "Init";
        } else {
            distance = distance3D(current, landmark.start.anchorNode.getWorldPosition());
            if (distance <= STATIONARY_THRESHOLD) {
                nearStay = true;
            }

            if (!nearStay) {
                upDownDirection = "Far";
                step = distance;
            } else {
                previousPoint = target;

                updateThresholds(landmark.start.anchorNode.getWorldPosition(), landmark.end.anchorNode.getWorldPosition());

                // The first target index seen decides whether the start point was already passed
                if (stayCount == 0) {
                    stayCount = targetIndex;
                    // Example: startIndex 3 and a first target index of 5 set firstStay to false,
                    // so the passage check below is skipped for this segment.
                    if (stayCount > landmark.startIndex) {
                        firstStay = false;
                    }
                }

                if (firstStay) {
                    // Passage check: when lessThan holds for the segment start and the target
                    // index, the transition is taken at once. Orientation 1 means up and any other
                    // value means down.
                    if (lessThan(landmark.startIndex, targetIndex)) {
                        if (orientation == 1) {
                            logState("UP", "Passage", "STAY_TO_UP", current, orientation, type, distance, -1);
                            return transition(UpDownDirection.Up, NavigationTransition.StayToUp, relativeHeight);
                        } else {
                            logState("DOWN", "Passage", "STAY_TO_DOWN", current, orientation, type, distance, -1);
                            return transition(UpDownDirection.Down, NavigationTransition.StayToDown, relativeHeight);
                        }
                    }
                }

                // The first sample near the start only fixes the reference height, the last height
                // and the reference point. No height decision is made on that call.
                if (!stayStarted) {
                    stayStarted = true;
                    referenceHeight = relativeHeight;
                    lastHeight = relativeHeight;
                    referencePoint = current;
                } else {
                    // Only a result that matches the point orientation switches state. For
                    // example, Down with orientation 1 falls through to the distance check.
                    UpDownDirection orientationCheckResult = processHeight(current, relativeHeight, orientation);
                    previousZone = orientationCheckResult;
                    if (orientationCheckResult == UpDownDirection.Up) {
                        if (orientation == 1) {
                            float baseHeight = relativeHeight - UP_PRESSURE_OFFSET;
                            logState("UP", "Pressure", "STAY_TO_UP", current, orientation, type, distance, -1);
                            return transition(UpDownDirection.Up, NavigationTransition.StayToUp, baseHeight);
                        }
                    } else if (orientationCheckResult == UpDownDirection.Down) {
                        if (orientation == -1) {
                            float baseHeight = relativeHeight - DOWN_PRESSURE_OFFSET;
                            logState("DOWN", "Pressure", "STAY_TO_DOWN", current, orientation, type, distance, -1);
                            return transition(UpDownDirection.Down, NavigationTransition.StayToDown, baseHeight);
                        }
                    }
                }

                // A sample that processSample rejects counts as Unknown for this call's log.
                currentZone = processSample(current) ? classifyMovement(current) : UpDownDirection.Unknown;

                if (checkConsecutive(directionHistory, CHECK_NUM, UpDownDirection.Up)) {
                    if (orientation == 1) {
                        // The history is cleared before switching, so the samples that triggered
                        // this transition are not counted again.
                        directionHistory.clear();
                        float baseHeight = relativeHeight - distanceStart;
                        logState("UP", "Distance", "STAY_TO_UP", current, orientation, type, distance, CHECK_NUM);
                        return transition(UpDownDirection.Up, NavigationTransition.StayToUp, baseHeight);
                    }
                } else if (checkConsecutive(directionHistory, CHECK_NUM, UpDownDirection.Down)) {
                    if (orientation == -1) {
                        directionHistory.clear();
                        float baseHeight = relativeHeight - distanceStart;
                        logState("DOWN", "Distance", "STAY_TO_DOWN", current, orientation, type, distance, CHECK_NUM);
                        return transition(UpDownDirection.Down, NavigationTransition.StayToDown, baseHeight);
                    }
                }

                // No transition: log the zone name, the distance to the start and the check count.
                upDownDirection = stateName(currentZone);
                step = distance;
                checkNum = CHECK_NUM;
            }
        }

        logState("STAY", upDownDirection, "NONE", current, orientation, type, step, checkNum);
        return this;
    }

    /**
     * Reconfigures the shared instance with the starting transition and logger, then resets its
     * per-segment state.
     */
    protected static UpDownDetector create(
            NavigationTransition initialState,
            NavigationLogger csvLogger) {
        INSTANCE.transition = initialState;
        INSTANCE.logger = csvLogger;
        INSTANCE.onReset();

        return INSTANCE;
    }

    /**
     * The transition and the zone fields are left as they are. Only the measurements and the
     * segment flags start over.
     */
    @Override
    void onReset() {
        maxDistance = 0.0;
        distanceStart = 0.0f;
        upReached = false;
        downReached = false;
        heightHistory.clear();
        directionHistory.clear();

        stayCount = 0;
        firstStay = true;
        stayStarted = false;
        distance = 0.0;
        nearStay = false;
    }

    @Override
    int getType() {
        // 0 is stored by the navigator as the walk count while the user is on a level.
        return 0;
    }

    @Override
    NavigationTransition getState() {
        return transition;
    }

    @Override
    UpDownDetector nextDetector() {
        // Nothing is pending while level, so completing a transition keeps this detector.
        return this;
    }

    @Override
    void onUpdate() {
        // Writes out the rows buffered by logState.
        logger.flush();
    }
}
