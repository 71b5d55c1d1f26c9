/*
 * Watches, frame by frame, where the AR camera sits relative to the first leg of the rendered
 * route, and tells the ArrivalListener when the route appears to have drifted away while the
 * target index is 1. start resets all per-run state and hands a CSV header to the logger.
 * updateWithNotifications then runs each frame: it returns early if the fragment, camera or route
 * is missing, and keeps rolling windows of the camera's perpendicular distance to the first leg
 * and of world-space gravity directions. At most once per interval it also compares device
 * orientation and camera heading. The first RouteFlowed report sets finished, after which calls
 * return at once. The state passed in is always returned unchanged.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo.GeoMath;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArPathRenderer;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StabilityDetector implements Navigator
{
    private String TAG = StabilityDetector.class.getSimpleName();

    /**
     * Minimum gap between full checks. Frames arriving sooner still feed the distance and
     * direction windows, but stop before the orientation and heading comparison.
     */
    private long minCheckIntervalMs = 1000L;
    private long timeoutMs = 10000L;
    private float distanceThreshold = 3.0f;
    /**
     * Perpendicular-distance thresholds used in order. Each time the distance exceeds the current
     * one, routeIndex moves to the next, staying on 3.0 once it reaches the end.
     */
    private double[] distanceThresholds = {1.5, 2.0, 2.5, 3.0};
    private float lengthThreshold = 10.0f;

    private Date startTime;
    private Date lastCheckTime;

    /**
     * Set once RouteFlowed has been reported. Until start runs again, updateWithNotifications does
     * nothing.
     */
    private boolean finished = false;

    private ArrivalListener stabilityListener;

    private Vector3 lastPosition;
    /**
     * The last ten perpendicular distances from the camera to the line through the first two route
     * points.
     */
    private ArrayList<Double> distanceHistory = new ArrayList<>();
    /**
     * The last thirty world-space gravity directions, used to measure how much the device's tilt
     * varies.
     */
    private ArrayList<Vector3> directionHistory = new ArrayList<>();
    /**
     * Camera-to-route angle from the previous full check. It is null until the first check, which
     * only records it.
     */
    private Double lastForwardAngle;
    /**
     * True while successive orientation samples differ by less than 1 degree. angleAccumulator
     * adds heading changes only while this holds.
     */
    private Boolean stationary = false;
    /**
     * Orientation in degrees from the last full check. All zeros means there is no earlier sample
     * yet.
     */
    private double[] previousPosition = new double[3];
    private double angleAccumulator;

    private Integer routeIndex;

    private NavigationLogger csvLogger = new NavigationLogger();

    /**
     * Reasons for an early return, each paired with an integer code: negative for failures, 0 for
     * Unknown.
     */
    enum DetectionError {
        /**
         * ArNaviFragmentが生成されていない
         */
        ArNaviFragmentError(-1),
        /**
         * ARCore Fragmentが生成されていない
         */
        ArFragmentError(-2),
        /**
         * ARCore Fragment上にカメラが生成されていない
         */
        ArCameraError(-3),
        /**
         * Route情報がNull
         */
        ArRouteNull(-4),
        /**
         * Route情報が空
         */
        ArRouteBlank(-5),
        /**
         * ルートエッジの始点情報がNull
         */
        StartNodeNull(-6),
        ZeroEdge(-7),
        NearTheStart(-10),
        NorthAnchorNull(-11),
        AugmentedImageAnchorNull(-12),
        CheckedJustBefore(-13),
        /**
         * ルートエッジの終点情報がNull
         */
        GoalNodeNull(-15),

        /**
         * ルートフローの判定とみなす距離が閾値を超える
         **/
        RouteFlowed(-16),
        /**
         * ルート生成に失敗
         */
        FailToCreateRoute(-17),
        /**
         * OSが7(Nougat)未満
         */
        OldOsVersion(-900),

        /**
         * unknown
         */
        Unknown(0);

        private int code;
        DetectionError(int code) {
            this.code = code;
        }
    }

    /**
     * Linear scan in which element 0 seeds the maximum, so the list must not be empty. That holds
     * here because a distance is added before every call.
     */
    private double maxValue(ArrayList<Double> aList) {
        double aPosMax = aList.get(0);

        for (int i=0; i < aList.size(); i++) {
            if (aList.get(i) > aPosMax) {
                aPosMax = aList.get(i);
            }
        }
        return aPosMax;
    }

    private double minValue(ArrayList<Double> aList) {
        double aPosMin = aList.get(0);

        for (int i=0; i < aList.size(); i++) {
            if (aList.get(i) < aPosMin) {
                aPosMin = aList.get(i);
            }
        }

        return aPosMin;
    }

    /**
     * Returns the vector owning the largest single x or z component in the list, comparing both
     * axes against one shared maximum and ignoring y. Example: (1,0,4) is picked over (3,0,2)
     * because 4 is greater than 3.
     */
    private Vector3 findMaxVector(ArrayList<Vector3> aList) {
        float aPosMax = aList.get(0).x;
        Vector3 vectorMax = aList.get(0);

        for (Vector3 vector : aList) {
            float a = vector.x;
            if (a > aPosMax) {
                aPosMax = a;
                vectorMax = vector;
            }
            float c = vector.z;
            if (c > aPosMax) {
                aPosMax = c;
                vectorMax = vector;
            }
        }

        return vectorMax;
    }

    /**
     * Mirror of findMaxVector. It returns the vector owning the smallest x or z component, again
     * using one shared minimum.
     */
    private Vector3 findMinVector(ArrayList<Vector3> aList) {
        float aPosMin = aList.get(0).x;
        Vector3 vectorMin = aList.get(0);

        for (Vector3 vector : aList) {
            float a = vector.x;
            if (a < aPosMin) {
                aPosMin = a;
                vectorMin = vector;
            }
            float c = vector.z;
            if (c < aPosMin) {
                aPosMin = c;
                vectorMin = vector;
            }
        }

        return vectorMin;
    }

    /**
     * Writes one timestamped row of twenty-six values, in the order of the format string. The row
     * includes the current angleAccumulator and stationary fields as well as the arguments.
     */
    private void logSample(double distanceCurrentFirst, double slideWidth, Vector3 linearAccelVector, float lengthXZ, Vector3 vecFirstSecond, Vector3 vecCameraFront, double angle, double angleDiff, double[] orientationAngles, double angleDeviationWidth, Vector3 deviceAngle, Vector3 deviceAngleWorld) {
        csvLogger.write(new StringBuffer().
                append(String.format(Locale.getDefault(), "%s,", csvLogger.formatTimestamp(new Date()))).
                append(String.format(Locale.getDefault(), "%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%b,%f,%f,%f,%f,%f,%f,", distanceCurrentFirst, slideWidth, linearAccelVector.x, linearAccelVector.y, linearAccelVector.z, lengthXZ, vecFirstSecond.x, vecFirstSecond.y, vecFirstSecond.z, vecCameraFront.x, vecCameraFront.y, vecCameraFront.z, angle, angleDiff, angleAccumulator, orientationAngles[0], orientationAngles[1], orientationAngles[2], angleDeviationWidth, stationary, deviceAngle.x, deviceAngle.y, deviceAngle.z, deviceAngleWorld.x, deviceAngleWorld.y, deviceAngleWorld.z)).
                toString()
        );
    }

    /**
     * Event rows share the timestamp column and put a label with the crossed threshold in the
     * second column.
     */
    private void logRouteFlowedCheck(double distanceThreshold) {
        csvLogger.write(new StringBuffer().
                append(String.format(Locale.getDefault(), "%s,", csvLogger.formatTimestamp(new Date()))).
                append(String.format(Locale.getDefault(), "RouteFlowedCheck[%f],", distanceThreshold)).
                toString()
        );
    }

    private void logNotified(String phase) {
        csvLogger.write(new StringBuffer().
                append(String.format(Locale.getDefault(), "%s,", csvLogger.formatTimestamp(new Date()))).
                append(String.format(Locale.getDefault(), "Notified " + phase + " Event")).
                toString()
        );
    }

    private String csvHeader() {
        return new StringBuffer().
                append("Date,DistanceCurrentToFirstLine,SlideWidth,LinearAccelerationWorldVector,,,LengthXZ,VecFirstToSecond,,,VecCameraFront,,,AngleBetweenCameraAndRoute,AngleBetweenCameraAndRouteDiff,AngleDeviationWidth,DeviceLocalAngleDeg,,,HorizontalAngleDiff,IsStationary,DeviceLocalAngleDegVector,,,DeviceWorldAngleDegVector,,,").
                toString();
    }

    /**
     * Must run before updateWithNotifications, which reads the listener and lastCheckTime set
     * here. It also clears every window and sets routeIndex back to the first threshold, so a
     * restarted run does not mix in old samples.
     */
    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener)
    {
        stabilityListener = listener;
        lastCheckTime = startTime = new Date();
        finished = false;
        lastPosition = null;
        distanceHistory = new ArrayList<>();
        directionHistory = new ArrayList<>();
        lastForwardAngle = null;
        stationary = false;
        angleAccumulator = 0.0d;
        previousPosition[0] = 0d; previousPosition[1] = 0d; previousPosition[2] = 0d;
        routeIndex = 0;

        // Passes the route id and the header row to the logger.
        csvLogger.writeRow("ARSpaceStability", "csv", routeId, csvHeader());
    }

    @Override
    public void reset()
    {
        // Only flushes the log; the detection state stays as it is until the next start.
        csvLogger.flush();
    }

    @Override
    public NavigationState updateState(ArNavigationFragment fragment, NavigationState currentState)
    {
        // This path performs no detection; only updateWithNotifications does.
        return currentState;
    }

    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState currentState, SensorTracker sensorTracker, Map<String, Object> notificationInfo)
    {
        if (finished) {
            return currentState;
        }

        Vector3 currentPosition = new Vector3(-1, -1, -1);
        Vector3 goalPosition = new Vector3(-1, -1, -1);
        Vector3 vecStartToCurrent = new Vector3(-1, -1, -1);
        Vector3 vecStartToGoal = new Vector3(-1, -1, -1);

        DetectionError error = DetectionError.Unknown;

        // Below API level 24, detection is skipped entirely.
        if (Build.VERSION.SDK_INT < 24) {
            return currentState;
        }

        if (fragment == null) {
            error = DetectionError.ArNaviFragmentError;
            return currentState;
        }

        BaseArFragment arFragment = fragment.getArFragment();
        if (arFragment == null) {
            error = DetectionError.ArFragmentError;
            return currentState;
        }

        Node cameraNode = arFragment.getArSceneView().getScene().getCamera();
        if (cameraNode == null) {
            error = DetectionError.ArCameraError;
            return currentState;
        }

        // The camera's world position stands for the user's position in AR space. A null result
        // falls back to the origin.
        currentPosition = cameraNode.getWorldPosition();
        if (currentPosition == null) {
            currentPosition = new Vector3();
        }
        ArPathRenderer ar = fragment.getNavigationOverlay();
        if (ar == null) {
            error = DetectionError.ArRouteNull;
            return currentState;
        }

        AnchorHolder startHolder = ar.getFirstPoint();
        if (startHolder == null) {
            error = DetectionError.StartNodeNull;
            return currentState;
        }

        Node startNode = startHolder.anchorNode;
        vecStartToCurrent = Vector3.subtract(currentPosition, startNode.getWorldPosition());

        AnchorHolder goalHolder = ar.getLastPoint();
        if (goalHolder == null) {
            error = DetectionError.GoalNodeNull;
            return currentState;
        }
        Node goalNode = goalHolder.anchorNode;
        goalPosition = goalNode.getWorldPosition();

        ar.getPathAnchor();

        List<AnchorHolder> routePoints = ar.getPoints();

        // ルート未生成時は処理を抜ける.
        if (routePoints == null || routePoints.size() < 2) {
            error = DetectionError.ArRouteBlank;
            return currentState;
        }

        // Only the first leg of the route, from point 0 to point 1, is used for the distance and
        // angle tests.
        Vector3 routeFirstPosition = routePoints.get(0).anchorNode.getWorldPosition();
        // Index 1 is read; the check above ensures the route has at least two points.
        Vector3 routeSecondPosition = routePoints.get(1).anchorNode.getWorldPosition();

        Vector3 vecFirstToSecond = Vector3.subtract(routeSecondPosition, routeFirstPosition);
        Vector3 vecFirstToCurrent = Vector3.subtract(currentPosition, routeFirstPosition);

        double angleBetweenCameraAndRoute;
        float lengthBetweenFirstAndCurrent = vecFirstToCurrent.length();
        // Any exception from angleBetween ends this frame without updating the windows.
        try {
            angleBetweenCameraAndRoute = GeoMath.angleBetween(vecFirstToSecond, vecFirstToCurrent);
        } catch (Exception e) {
            LightIdLog.logException(TAG, e);
            error = DetectionError.ZeroEdge;
            return currentState;
        }
        // Perpendicular distance from the camera to the first leg's line. angleBetween yields
        // radians, as Math.sin here and the later toDegrees calls require. Example: a camera 2 m
        // from the first point at 30 degrees off the leg gives 2 × sin(30°) = 1.0.
        double distanceCurrentFirst = lengthBetweenFirstAndCurrent * Math.sin(angleBetweenCameraAndRoute);

        distanceHistory.add(distanceCurrentFirst);
        if (distanceHistory.size() > 10) {
            distanceHistory.remove(0);
        }

        // slideWidth is the range of the last ten distances. Example: values from 0.3 to 0.8 give
        // 0.5.
        double slideWidth = maxValue(distanceHistory) - minValue(distanceHistory);

        // The gravity reading is treated as camera-local and rotated into world space with the
        // camera's orientation, so changes in tilt show up as changing vectors.
        float[] linearAccelArray = sensorTracker.getGravity();
        Vector3 linearAccel = new Vector3(linearAccelArray[0], linearAccelArray[1], linearAccelArray[2]);
        Vector3 linearAccelVector = cameraNode.localToWorldDirection(linearAccel);
        directionHistory.add(linearAccelVector);
        if (directionHistory.size() > 30) {
            directionHistory.remove(0);
        }

        // lengthXZ is the distance between the two extreme vectors picked by findMaxVector and
        // findMinVector. A small value means the tilt hardly changed over the last thirty frames.
        float lengthXZ = Vector3.subtract(findMaxVector(directionHistory), findMinVector(directionHistory)).length();

        Date now = new Date();

        // Skip if the last check was less than the minimum interval ago.
        if (DateUtil.millisBetween(lastCheckTime, now) < minCheckIntervalMs) {
            return currentState;
        }
        // The timestamp advances only when a full check goes ahead.
        lastCheckTime = now;

        //傾き
        double[] orientationDegree = sensorTracker.getOrientationDegrees();
        // The three orientation angles become a vector, plus a world-space direction of it; both
        // are only logged.
        Vector3 deviceAngle = new Vector3((float) orientationDegree[0], (float) orientationDegree[1], (float) orientationDegree[2]);
        Vector3 deviceAngleWorld = cameraNode.localToWorldDirection(deviceAngle);

        double angleDeviationWidth = 0;
        // Compare only when every previous orientation value is set.
        if (previousPosition[0] == 0d || previousPosition[1] == 0d || previousPosition[2] == 0d) {

        } else {
            // Magnitude of the change in the second and third orientation angles; the first angle
            // is ignored. The sign is negative when both fell, or when only one fell and that drop
            // is the larger change. Example: changes of -0.6 and +0.3 give a magnitude of about
            // 0.67, negated to -0.67 because the 0.6 drop outweighs the rise.
            angleDeviationWidth = Math.sqrt(((orientationDegree[1]-previousPosition[1])*(orientationDegree[1]-previousPosition[1])) + ((orientationDegree[2]-previousPosition[2])*(orientationDegree[2]-previousPosition[2])));
            if ((orientationDegree[1] - previousPosition[1]) < 0 && (orientationDegree[2] - previousPosition[2]) < 0) {
                angleDeviationWidth = angleDeviationWidth * -1;
            }
            else if ((orientationDegree[1] - previousPosition[1]) < 0 && (orientationDegree[2] - previousPosition[2]) >= 0) {
                if (Math.abs(orientationDegree[1] - previousPosition[1]) > Math.abs(orientationDegree[2] - previousPosition[2])) {
                    angleDeviationWidth = angleDeviationWidth * -1;
                }
            }
            else if ((orientationDegree[1] - previousPosition[1]) >= 0 && (orientationDegree[2] - previousPosition[2]) < 0) {
                if (Math.abs(orientationDegree[1] - previousPosition[1]) < Math.abs(orientationDegree[2] - previousPosition[2])) {
                    angleDeviationWidth = angleDeviationWidth * -1;
                }
            }
            // A change under 1 degree counts as stationary. The accumulator restarts when a still
            // period begins and whenever the device moves, so it only ever spans one still period.
            if (Math.abs(angleDeviationWidth) < 1) {
                Boolean oldStationary = stationary;
                stationary = true;
                if (!oldStationary)  angleAccumulator = 0.0d;
            } else {
                stationary = false;
                angleAccumulator = 0.0d;
            }
        }
        // Saved even on the first pass, so the next full check has something to compare against.
        previousPosition[0] = orientationDegree[0];
        previousPosition[1] = orientationDegree[1];
        previousPosition[2] = orientationDegree[2];

        // The second test compares the camera's forward direction with the first route leg.
        Vector3 vecCameraFront = cameraNode.getForward();
        double angle;
        try {
            angle = GeoMath.angleBetween(vecCameraFront, vecFirstToSecond);
        } catch (Exception e) {
            LightIdLog.logException(TAG, e);
            error = DetectionError.ZeroEdge;
            return currentState;
        }
        double angleDiff;
        // The first full check only records the angle and returns, without logging or testing.
        if (lastForwardAngle != null) {
            angleDiff = angle - lastForwardAngle;
            if (stationary) {
                // The heading change, converted to degrees, is added only while stationary.
                // Example: three checks turning 2 degrees each reach 6, which exceeds the 5-degree
                // limit below.
                angleAccumulator = angleAccumulator + GeoMath.toDegrees(angleDiff);
            }
        } else {
            lastForwardAngle = angle;
            return currentState;
        }
        lastForwardAngle = angle;

        logSample(distanceCurrentFirst, slideWidth, linearAccelVector, lengthXZ, vecFirstToSecond, vecCameraFront, angle, angleDiff, orientationDegree, angleDeviationWidth, deviceAngle, deviceAngleWorld);

        // The route-flow test applies only while the target index is 1. Each crossing of the
        // current threshold moves to the next one. A report also needs the distance range to
        // exceed 0.25 while the tilt spread stays below 0.5. Example: a distance of 1.8 passes
        // 1.5, the threshold becomes 2.0, and with slideWidth 0.4 and lengthXZ 0.2 the listener is
        // notified.
        if (currentState.getTargetIndex() == 1) {
            if (distanceCurrentFirst > distanceThresholds[routeIndex]) {
                logRouteFlowedCheck(distanceThresholds[routeIndex]);
                if (distanceThresholds.length > routeIndex + 1) {
                    routeIndex++;
                }
                if (slideWidth > 0.25 && lengthXZ < 0.5) {
                    finished = true;
                    // Reports phase Starting with result RouteFlowed. Setting finished makes this
                    // the only notification of the run.
                    stabilityListener.onStabilityChanged(StabilityTypes.NavigationPhase.Starting, StabilityTypes.StabilityResult.RouteFlowed);
                    logNotified("Route Flowed");
                    return currentState;
                }
            }
        }

        // The angle checks only write log rows: one jump over 3.5 degrees, or an accumulated turn
        // over 5 degrees, while stationary. Neither calls the listener nor changes any state.
        if (currentState.getTargetIndex() == 1) {
            if (stationary) {
                if (Math.abs(GeoMath.toDegrees(angleDiff)) > 3.5) {
                    logNotified("Route Angle Flew -- One Time");
                } else if (Math.abs(angleAccumulator) > 5.0) {
                    logNotified("Route Angle Flew -- Continuously");
                } else {
                    return currentState;
                }
            }
        }

        return currentState;
    }
}
