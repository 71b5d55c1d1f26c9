/*
 * Decides whether a user walking an AR route is going up, going down or staying level, using
 * camera positions and a separate height signal, and picks the detector that handles the next
 * phase. processSample filters camera points into the samples list, and updateThresholds turns a
 * reference slope into up and down angle bands. classifyMovement compares each new point with the
 * oldest sample against those bands and appends to directionHistory, and checkConsecutive then
 * tests the newest entries. processHeight and checkInclinationReached judge the height signal
 * instead. The bands start at zero, so every classified step is Stay until updateThresholds runs,
 * and heightHistory is shared by processHeight and isStationary.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteSegment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

abstract class UpDownDetector {
    private static final String TAG = "w";

    /**
     * Floors for the band edges in degrees: updateThresholds never lets upThresholdMin drop below
     * 11.5 or downThresholdMax rise above -11.5, so gentle slopes don't count as climbing.
     */
    protected static final Double THRESHOLD_MAX = 11.5;
    protected static final Double THRESHOLD_MIN = -11.5;
    protected static final Double DIRECTION_MAX = 40.0;  // 傾斜方向認識最大角度
    protected static final Double DIRECTION_MIN = -40.0; // 傾斜方向認識最小角度
    /**
     * Degrees taken off the reference slope when setting the band edges, so a step a little
     * flatter than the reference still counts.
     */
    protected static final Double THRESHOLD_OFFSET = 10.0;
    protected static final Double INVALID_VALUE = -9999.9;

    protected static final Double DEFAULT_THRESHOLD_OFFSET = THRESHOLD_OFFSET;     // 閾値判断用のオフセット値
    protected static final Double HALF = 0.5;
    protected static final Double SLOPE_WEIGHT = 3.0;                               // 傾斜適用度合い
    protected static final Double MIN_MOVE_DISTANCE = SLOPE_WEIGHT; // 移動距離(m)
    /**
     * Once samples holds more than 128 points, processSample keeps returning true without adding
     * more.
     */
    protected static final Integer MAX_SAMPLES = 128;
    protected static final Double NEAR_DISTANCE = 1.0;   // 近隣距離(m)
    protected static final Integer MAX_REPEAT_COUNT = 10;                       // 連続重複しても良い数
    protected static final Double SAMPLE_SPACING = 0.3;  // サンプル間隔(m)
    protected static final Double MIN_STEP_DISTANCE = 1.5;  // 移動距離（m）
    protected static final Integer MIN_CHECK_NUM = 2;
    protected static final Integer DEFAULT_CHECK_NUM = 3;
    /**
     * computeCheckNum returns this when no heights array is given or an entry can't be read as a
     * number.
     */
    protected static final Integer FALLBACK_CHECK_NUM = 9; // parameters is none.
    protected static final Integer BASE_CHECK_NUM = MIN_CHECK_NUM;
    /**
     * Number of processHeight calls per rise or fall window; isStationary also needs this many
     * heights before it can answer true.
     */
    protected static final Integer WINDOW_SIZE = 20;
    /**
     * MIN_RISE and MIN_FALL are the per-window height change that opens a pending rise or fall;
     * RISE_THRESHOLD and FALL_THRESHOLD are the spread in heightHistory that then confirms it.
     */
    protected static final Float RISE_THRESHOLD = 2.0f;
    protected static final Float MIN_RISE = 0.2f;
    protected static final Float FALL_THRESHOLD = -2.0f;
    protected static final Float MIN_FALL = -0.2f;
    protected static final Double MIN_HORIZONTAL_STEP = SAMPLE_SPACING;
    protected static final Double THRESHOLD_RATIO = 0.8;
    protected static final Integer STATIONARY_WINDOW = WINDOW_SIZE;
    /**
     * Largest height spread over the last 20 heights that still counts as standing still.
     */
    protected static final Float STATIONARY_RANGE = 0.15f;
    protected static final Integer MAX_HEIGHT_HISTORY = 200;
    protected static final Integer DEFAULT_DIRECTION_COUNT = 8;
    /**
     * Height change from baseHeight that checkDirectionChange needs before it accepts a switch to
     * Up (above 1.2) or to Down (below -1.2).
     */
    protected static final Float DIRECTION_CHANGE_MIN = 1.2f;
    protected static final Float DIRECTION_CHANGE_NEG = -1.2f;
    protected static final Double STATIONARY_THRESHOLD = 5.0; // distance (m) from the start of a ride within which its detection runs
    protected static final Integer CHECK_NUM = DEFAULT_CHECK_NUM;
    protected static final Float UP_PRESSURE_OFFSET = RISE_THRESHOLD;   // height climbed before the pressure shows a rise
    protected static final Float DOWN_PRESSURE_OFFSET = FALL_THRESHOLD; // height descended before the pressure shows a fall
    protected Integer defaultCheckNum = DEFAULT_CHECK_NUM;
    protected Boolean initialized = false;
    protected Boolean detecting = false;
    protected Boolean upReached = false;
    protected Boolean downReached = false;
    protected double lastHeight;
    protected Float distanceStart = 0.0f;
    protected Double minHeight = 0.0;
    protected Double maxHeight = 0.0;
    protected Double lowestHeight = 0.0;
    protected Double highestHeight = 0.0;
    protected Double heightThreshold = 0.0;
    protected Double heightLimit = 0.0;
    protected Double minDistance = 0.0;
    protected Double maxDistance = 0.0;
    protected Float baseHeight = 0.0f;
    protected Double inclination = 0.0;
    protected Double upThresholdMin = 0.0;
    protected Double upThresholdMax = 0.0;
    protected Double downThresholdMax = 0.0;
    protected Double downThresholdMin = 0.0;
    protected Vector3 previousPoint;
    protected Vector3 previousHeightPoint;
    protected Boolean sampleStarted = false;
    /**
     * Route points kept in arrival order; index 0 is the anchor classifyMovement measures from,
     * and each decided step drops it.
     */
    protected ArrayList<Vector3> samples = new ArrayList<>();
    protected ArrayList<UpDownDirection> directionHistory = new ArrayList<>();
    /**
     * Null until processSample stores the first sample and sets it to 0; it is only read after
     * that.
     */
    protected Integer sameDirectionCount;
    protected Float accumulatedHeight = 0.0f;
    protected Double lastAngle = 0.0;
    protected Integer consecutiveCount = 0;
    protected Float windowStartHeight = 0.0f;
    protected Vector3 referencePoint;
    protected Float referenceHeight = 0.0f;
    protected Integer windowCounter = 0;
    protected Float upStartHeight = 0.0f;
    protected Float downStartHeight = 0.0f;
    protected Boolean upPending = false;
    protected Boolean downPending = false;
    /**
     * Heights appended by both processHeight (capped at 200) and isStationary (trimmed toward 20);
     * the list is not cleared when a rise or fall is confirmed.
     */
    protected ArrayList<Float> heightHistory = new ArrayList<>();
    protected Vector3 previousSample;
    protected NavigationTransition transition;

    /**
     * These four hold the last values computed by checkInclinationReached so that logState can
     * write them.
     */
    protected Double expectedPercent = 0.0;
    protected Double heightPercent = 0.0;
    protected Double expectedHeight = 0.0;
    protected Double lastDistance = 0.0;
    protected NavigationLogger logger;
    protected ArrayList<Float> pendingHeights = new ArrayList<>();

    /**
     * Needs a non-empty list, because get(0) throws on an empty one; min below works the same way.
     */
    protected float max(ArrayList<Float> list) {
        float maxValue = list.get(0);
        for (int index = 0; index < list.size(); index++) {
            float element = list.get(index);
            if (element > maxValue) {
                maxValue = element;
            }
        }
        return maxValue;
    }

    protected float min(ArrayList<Float> list) {
        float minValue = list.get(0);
        for (int index = 0; index < list.size(); index++) {
            float element = list.get(index);
            if (element < minValue) {
                minValue = element;
            }
        }
        return minValue;
    }

    /**
     * Distance in the x-z plane; y is the vertical axis in Sceneform world space.
     */
    protected Double horizontalDistance(Vector3 left, Vector3 right) {
        return Math.sqrt(
                (left.x - right.x) * (left.x - right.x) +
                        (left.z - right.z) * (left.z - right.z));
    }

    /**
     * Positive when left is higher than right.
     */
    protected Double verticalDifference(Vector3 left, Vector3 right) {
        return (double) (left.y - right.y);
    }

    protected Double distance3D(Vector3 left, Vector3 right) {
        return Math.sqrt(
                (left.x - right.x) * (left.x - right.x) +
                        (left.y - right.y) * (left.y - right.y) +
                        (left.z - right.z) * (left.z - right.z));
    }

    /**
     * horizontal from horizontalDistance is never negative, so the sign follows vertical and the
     * result lies in [-90, 90]. Horizontal 3 and vertical 1 give about 18.4 degrees. A zero
     * horizontal gives ±90, or NaN if vertical is also zero.
     */
    protected Double angleDegrees(Double horizontal, Double vertical) {
        if (horizontal == null || vertical == null) {
            return null;
        }
        return Math.atan(vertical / horizontal) * 180 / Math.PI;
    }

    /**
     * Because the absolute slope is used, the bands are symmetric. A 30 degree reference gives Up
     * for [20, 40) and Down for (-40, -20], and a 15 degree reference gives [11.5, 40) and (-40,
     * -11.5]. inclination keeps its sign for computeThreshold.
     */
    protected void updateThresholds(Vector3 point, Vector3 reference) {
        inclination = angleDegrees(horizontalDistance(reference, point), verticalDifference(reference, point));
        Double absInclination = Math.abs(inclination);
        Double upRaw = absInclination - THRESHOLD_OFFSET;
        upThresholdMin = upRaw > THRESHOLD_MAX ? upRaw : THRESHOLD_MAX;
        upThresholdMax = DIRECTION_MAX;
        Double downRaw = absInclination * -1 + THRESHOLD_OFFSET;
        downThresholdMax = downRaw < THRESHOLD_MIN ? downRaw : THRESHOLD_MIN;
        downThresholdMin = DIRECTION_MIN;
    }

    protected void clearSamples() {
        if (samples.size() > 0) {
            samples.clear();
        }
    }

    /**
     * Both flags set gives 2. Otherwise the largest height in the array is divided by the 0.3
     * sample spacing, 2 is added and the result is truncated, so a maximum of 1.5 gives 7. An
     * empty array or all-negative heights give 2, and a null array or an unreadable entry gives 9.
     */
    protected Integer computeCheckNum(JSONArray heights, boolean defaultCheck, boolean fallbackCheck) {
        if (defaultCheck && fallbackCheck) {
            return MIN_CHECK_NUM;
        }
        if (heights != null) {
            Integer count = heights.length();
            Double maxHeight = 0.0;
            try {
                for (int i = 0; i < count; i++) {
                    Double height = heights.getDouble(i);
                    if (maxHeight < height) {
                        maxHeight = height;
                    }
                }
                return (int) (maxHeight / SAMPLE_SPACING + BASE_CHECK_NUM);
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
        return FALLBACK_CHECK_NUM;
    }

    /**
     * Returns Unknown on the very first call, which only records the point, and whenever the point
     * is less than 1.5 m (in 3D) from samples[0]. samples must not be empty after that first call.
     */
    protected UpDownDirection classifyMovement(Vector3 point) {
        if (previousHeightPoint == null) {
            previousHeightPoint = point;
            return UpDownDirection.Unknown;
        }
        if (distance3D(samples.get(0), point) >= MIN_STEP_DISTANCE) {
            // Angle from the oldest sample to the new point, positive when the point is higher.
            // With bands [20, 40), a point 3 m across and 1.5 m above gives about 26.6 degrees and
            // counts as Up.
            lastAngle = angleDegrees(horizontalDistance(point, samples.get(0)), verticalDifference(point, samples.get(0)));
            if (lastAngle >= upThresholdMin && lastAngle < upThresholdMax) {
                // accumulatedHeight adds the rise since the last decided point, not since the
                // sample, and keeps adding across Up and Down steps until a Stay resets it.
                accumulatedHeight += point.y - previousHeightPoint.y;
                samples.remove(0);
                directionHistory.add(UpDownDirection.Up);
                previousHeightPoint = point;
                return UpDownDirection.Up;
            }
            if (lastAngle <= downThresholdMax && lastAngle > downThresholdMin) {
                accumulatedHeight += point.y - previousHeightPoint.y;
                samples.remove(0);
                directionHistory.add(UpDownDirection.Down);
                previousHeightPoint = point;
                return UpDownDirection.Down;
            }
            // An angle outside both bands, including 40 degrees or steeper either way, is Stay and
            // resets the running height.
            accumulatedHeight = 0f;
            samples.remove(0);
            directionHistory.add(UpDownDirection.Stay);
            previousHeightPoint = point;
            return UpDownDirection.Stay;
        }
        return UpDownDirection.Unknown;
    }

    /**
     * direction 1 watches for a rise and -1 for a fall; any other value only re-checks the pending
     * flags. A rise or fall becomes pending either when a 20-call window gains more than 0.2 (or
     * loses more than 0.2), or when, after more than 0.3 m of horizontal travel from
     * referencePoint, the height slope reaches the band edge. Only one may be pending at a time.
     * referencePoint must be set before a direction of 1 or -1 is passed.
     */
    protected UpDownDirection processHeight(Vector3 point, float height, int direction) {
        windowCounter++;
        if (direction == 1) {
            if (windowCounter >= WINDOW_SIZE) {
                windowCounter = 0;
                if (height - windowStartHeight > MIN_RISE && !upPending && !downPending) {
                    upPending = true;
                    upStartHeight = height;
                }
                windowStartHeight = height;
            }
            // referencePoint and referenceHeight move only after a step longer than 0.3 m, so the
            // slope is measured over at least that distance, and the angle uses the height signal
            // rather than point.y.
            if (horizontalDistance(point, referencePoint) > MIN_HORIZONTAL_STEP) {
                Double angle = angleDegrees(horizontalDistance(point, referencePoint), (double) (height - referenceHeight));
                if (angle >= upThresholdMin && !upPending && !downPending) {
                    upPending = true;
                    upStartHeight = height;
                }
                referenceHeight = height;
                referencePoint = point;
            }
        } else if (direction == -1) {
            if (windowCounter >= WINDOW_SIZE) {
                windowCounter = 0;
                if (height - windowStartHeight < MIN_FALL && !upPending && !downPending) {
                    downPending = true;
                    downStartHeight = height;
                }
                windowStartHeight = height;
            }
            if (horizontalDistance(point, referencePoint) > MIN_HORIZONTAL_STEP) {
                Double angle = angleDegrees(horizontalDistance(point, referencePoint), (double) (height - referenceHeight));
                if (angle <= downThresholdMax && !upPending && !downPending) {
                    downPending = true;
                    downStartHeight = height;
                }
                referenceHeight = height;
                referencePoint = point;
            }
        }
        // While a rise is pending, heights accumulate and the rise is confirmed once the history
        // spans more than 2.0, for example from 10.0 up to 12.1. The flag then clears so a new
        // detection can open.
        if (upPending) {
            heightHistory.add(height);
            if (heightHistory.size() > MAX_HEIGHT_HISTORY) {
                heightHistory.remove(0);
            }
            Float maxVal = max(heightHistory);
            Float minVal = min(heightHistory);
            if (maxVal - minVal > RISE_THRESHOLD) {
                upPending = false;
                return UpDownDirection.Up;
            }
        }
        if (downPending) {
            heightHistory.add(height);
            if (heightHistory.size() > MAX_HEIGHT_HISTORY) {
                heightHistory.remove(0);
            }
            Float maxVal = max(heightHistory);
            Float minVal = min(heightHistory);
            // minVal - maxVal is never positive, so this is the same spread-above-2.0 test as for
            // a rise.
            if (minVal - maxVal < FALL_THRESHOLD) {
                downPending = false;
                return UpDownDirection.Down;
            }
        }
        return UpDownDirection.Stay;
    }

    /**
     * expectedHeight is base minus computeThreshold: with inclination 30 the threshold is 1.2, so
     * base 5 gives 3.8, and Up is reached once the height is more than 3.8 above baseHeight. For
     * Down, the height gain must be below that value. The percentages are only read by logState,
     * and a base or expectedHeight of 0 makes them infinite or NaN.
     */
    protected Boolean checkInclinationReached(float currentHeight, double base, UpDownDirection direction) {
        lastDistance = base;
        heightPercent = ((currentHeight - baseHeight) / lastDistance) * 100.0;
        if (direction == UpDownDirection.Up) {
            expectedHeight = base - computeThreshold();
            expectedPercent = ((currentHeight - baseHeight) / expectedHeight) * 100.0;
            if (currentHeight - baseHeight > expectedHeight) {
                return true;
            }
        } else if (direction == UpDownDirection.Down) {
            expectedHeight = base - computeThreshold();
            expectedPercent = ((currentHeight - baseHeight) / expectedHeight) * 100.0;
            if (currentHeight - baseHeight < expectedHeight) {
                return true;
            }
        }
        return false;
    }

    protected Boolean lessThan(int first, int second) {
        return first < second;
    }

    /**
     * Equals 2.4 times the sine of inclination, that is 1.5 from HALF times SLOPE_WEIGHT plus 0.9.
     * 30 degrees gives 1.2, and a negative inclination gives a negative value.
     */
    protected Double computeThreshold() {
        Double radians = Math.sin(Math.toRadians(inclination));
        return HALF * SLOPE_WEIGHT * radians + radians * 0.9;
    }

    /**
     * Returns true once the point belongs to a sampling run. The first call only stores
     * previousSample, a jump of more than 1 m from it clears the run, and a step steeper than 40
     * degrees is dropped without moving previousSample. previousPoint must be set elsewhere, and
     * the point must be at least 3 m from it. The first accepted point starts samples; after that,
     * a point is added only when it is at least 0.3 m from the last sample.
     */
    protected Boolean processSample(Vector3 currentPoint) {
        if (previousSample == null) {
            previousSample = currentPoint;
            return false;
        }
        if (distance3D(currentPoint, previousSample) > NEAR_DISTANCE) {
            previousSample = null;
            clearSamples();
            return false;
        }
        Double horizontal = horizontalDistance(currentPoint, previousSample);
        Double vertical = verticalDifference(currentPoint, previousSample);
        Double angle = angleDegrees(horizontal, vertical);
        if (angle > DIRECTION_MAX || angle < DIRECTION_MIN) {
            return false;
        }
        previousSample = currentPoint;
        if (previousPoint == null) {
            return false;
        }
        if (distance3D(previousPoint, currentPoint) < MIN_MOVE_DISTANCE) {
            return false;
        }
        if (samples.size() == 0) {
            samples.add(currentPoint);
            sampleStarted = true;
            sameDirectionCount = 0;
            return true;
        }
        if (samples.size() > MAX_SAMPLES) {
            return true;
        }
        Double firstDistance = distance3D(samples.get(0), currentPoint);
        // Points within 1 m of the run's first sample count as lingering; from the eleventh such
        // point in a row, the call returns true without adding anything.
        if (firstDistance < NEAR_DISTANCE) {
            if (sameDirectionCount >= MAX_REPEAT_COUNT) {
                return true;
            }
            sameDirectionCount++;
        } else {
            sameDirectionCount = 0;
        }
        Double lastDistance = distance3D(currentPoint, samples.get(samples.size() - 1));
        if (lastDistance >= SAMPLE_SPACING) {
            samples.add(currentPoint);
        }
        return true;
    }

    /**
     * With baseHeight 10, a height of 11.3 is 1.3 above it and accepts a switch to Up; a switch to
     * Stay or Unknown is never accepted here. Clearing directionHistory makes the consecutive
     * count start again for the new direction.
     */
    protected Boolean checkDirectionChange(UpDownDirection current, float height, UpDownDirection candidate) {
        if (current == candidate) {
            return true;
        }
        Float delta = height - baseHeight;
        if ((candidate == UpDownDirection.Up && delta > DIRECTION_CHANGE_MIN)
                || (candidate == UpDownDirection.Down && delta < DIRECTION_CHANGE_NEG)) {
            directionHistory.clear();
            return true;
        }
        return false;
    }

    /**
     * Walks back from the newest entry; consecutiveCount records, for logging, how many matched
     * before the first mismatch. History [Up, Stay, Up, Up] with count 3 and expected Up stops at
     * Stay and returns false, with consecutiveCount 2. A count of 0 returns true.
     */
    protected Boolean checkConsecutive(ArrayList directionHistory, Integer count, UpDownDirection expected) {
        consecutiveCount = 0;
        if (directionHistory.size() < count) {
            return false;
        }
        Integer index = directionHistory.size() - 1;
        for (Integer i = 0; i < count; i++) {
            if (directionHistory.get(index) != expected) {
                consecutiveCount = i;
                return false;
            }
            index = index - 1;
        }
        consecutiveCount = count;
        return true;
    }

    abstract UpDownDetector nextDetector();

    abstract NavigationTransition getState();

    abstract UpDownDetector create(
            Vector3 previousHeightPoint,
            Vector3 previousPoint,
            float accumulatedHeight,
            float[] nodeEdges,
            int checkNum,
            RouteSegment segment,
            int directionIndex,
            int actualTargetIndex,
            JSONArray heightHistory);

    abstract void onReset();

    abstract void onUpdate();

    abstract int getType();

    /**
     * Labels used in the CSV log; null or Unknown becomes UNKNOWN.
     */
    protected String stateName(UpDownDirection direction) {
        if (direction == UpDownDirection.Stay) {
            return "STAY";
        }
        if (direction == UpDownDirection.Up) {
            return "UP";
        }
        if (direction == UpDownDirection.Down) {
            return "DOWN";
        }
        return "UNKNOWN";
    }

    /**
     * Writes one row of a timestamp and 18 values, 19 columns in all, the same count as the header
     * the factory writes. The baseHeight argument is written in the middle, and the field of the
     * same name goes last. logger must be set.
     */
    protected void logState(String stateName, String miniState, String eventName, Vector3 point, int targetPressure, int targetRate, double baseHeight, int checkNum) {
        Date timestamp = new Date();
        String row = "";
        row = row + String.format(Locale.getDefault(), "%s,", logger.formatTimestamp(timestamp));
        row = row + String.format(Locale.getDefault(),
                "%s,%s,%s,%f,%f,%f,%d,%d,%f,%f,%f,%d,%d,%f,%f,%f,%f,%f",
                stateName, miniState, eventName,
                point.x, point.y, point.z,
                targetPressure, targetRate, baseHeight,
                inclination, lastAngle, checkNum, consecutiveCount,
                lastDistance, heightPercent, expectedHeight, expectedPercent,
                this.baseHeight);
        logger.write(row);
    }

    /**
     * Stay, Up and Down each build a fresh detector that shares this logger; Unknown or null keeps
     * this detector and marks no transition.
     */
    protected UpDownDetector transition(UpDownDirection direction, NavigationTransition state, float currentHeight) {
        if (direction == UpDownDirection.Stay) {
            return StayState.create(state, logger);
        }
        if (direction == UpDownDirection.Up) {
            return UpState.create(state, currentHeight, logger);
        }
        if (direction == UpDownDirection.Down) {
            return DownNavigator.create(state, currentHeight, logger);
        }
        this.transition = NavigationTransition.None;
        return this;
    }

    protected Boolean isStationary(float height) {
        heightHistory.add(height);
        if (heightHistory.size() < STATIONARY_WINDOW) {
            return false;
        }
        if (heightHistory.size() > STATIONARY_WINDOW) {
            heightHistory.remove(0);
        }
        Float maxVal = max(heightHistory);
        Float minVal = min(heightHistory);
        return Math.abs(maxVal - minVal) < STATIONARY_RANGE;
    }
}
