/*
 * Decides which route point the walker is heading for and stores that index in the navigation
 * state. Each update takes the camera's world position and the overlay's points and computes two
 * candidates. checkPassage moves the current target on by one once the camera has swung far enough
 * off the incoming direction at that point, and nearestSegmentIndex picks the end point of the
 * nearest segment; the larger candidate wins. The first update after start sets the target to
 * point 1. On each change the overlay receives the old and new indices, plus a focus request
 * posted to the main thread unless the camera is within 10 m of the overlay's first point.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.ArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArPathRenderer;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PassageChecker implements Navigator {

    private static final String TAG = "o";
    private Context context;
    /**
     * Main-looper handler, used to run overlay focus changes on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ArrivalListener listener;
    private NavigationLogger csvWriter = new NavigationLogger();
    /**
     * Cleared by start so that the next update sets the initial target before searching.
     */
    private boolean started = false;
    /**
     * Working copy of the state's target index, read at the start of each update and written back
     * at the end.
     */
    private int targetIndex;


    private static double toDegrees(double radians){
        return radians * 180.0 / Math.PI;
    }
    /**
     * Returns the angle in radians between the horizontal (x, z) parts of a and b, ignoring y; a
     * zero horizontal length throws IllegalArgumentException, which checkPassage catches.
     */
    private double angle(Vector3 a, Vector3 b){
        double na = Math.sqrt(a.x*a.x+a.z*a.z);
        double nb = Math.sqrt(b.x*b.x+b.z*b.z);
        double denom = na*nb;
        if(denom==0){
            throw new IllegalArgumentException("Vector length is 0. ");
        }
        // acos の定義域に収めるため cos 値を [-1, 1] にクランプする
        double p = (a.x*b.x+a.z*b.z)/denom;
        if(p>=1){p=1;}else if(p<=-1){p=-1;}
        return Math.acos(p);
    }
    /**
     * Turns the unsigned angle into degrees in [0, 360), using the sign of the horizontal cross
     * product. Example: a = (1,0,0) and b = (0,0,1) give cross 1 and 90; with b = (0,0,-1) the
     * cross is -1, so -90 becomes 270.
     */
    private double signedAngle(Vector3 a, Vector3 b) {
        double angle = toDegrees(angle(a, b));
        double cross = a.x * b.z - a.z * b.x;
        if (cross < 0) {
            angle *= -1;
        }
        if (angle < 0) {
            angle += 360.0;
        }
        return angle;
    }

    /**
     * Index 0 is returned unchanged, an index past the list is clamped to the last point, and the
     * last point itself does not advance; only a middle point runs the angle test.
     */
    private int checkPassage(Vector3 distance, List<AnchorHolder> points) {
        double calculatedRouteAngle;
        double calculatedAreaAngle;
        double calculatedActualAngle;
        int nextTargetIndex = targetIndex;
        if(targetIndex != 0) {
            if (points.size() <= targetIndex) {
                nextTargetIndex = points.size() - 1;
            } else if (points.size() == targetIndex + 1) {
                // 最後のポイントの場合は進めない
            } else {
                try {
                    // 1. Routing にかかわるベクトルの構築
                    Vector3 v1 = points.get(targetIndex).anchorNode.getWorldPosition();
                    Vector3 v2 = points.get(targetIndex - 1).anchorNode.getWorldPosition();
                    Vector3 v3 = points.get(targetIndex + 1).anchorNode.getWorldPosition();

                    // ベクトルの差 = サブ経路ベクトル
                    Vector3 vector12 = new Vector3(v1.x - v2.x, v1.y - v2.y, v1.z - v2.z);
                    Vector3 vector13 = new Vector3(v1.x - v3.x, v1.y - v3.y, v1.z - v3.z);

                    // 2 進行方向における経路の角度（異常値の考慮あり）
                    double maxAngle = 180;
                    // Example: points (0,0,0), (10,0,0) and (10,0,10) give vector12 = (10,0,0) and
                    // vector13 = (0,0,-10), a signed angle of 270 that folds to 90 below.
                    calculatedRouteAngle = signedAngle(vector12, vector13);
                    if (calculatedRouteAngle > maxAngle) {
                        calculatedRouteAngle = 360-calculatedRouteAngle;
                    }
                    // Continuing the example, the area angle is 90 / 2 * 0.9 = 40.5 degrees; a
                    // straight route with a route angle of 180 gives 81.
                    double tMaxAngle = calculatedRouteAngle / 2.0;

                    // 4. 前線範囲に対応する角度
                    calculatedAreaAngle = tMaxAngle * 0.9;

                    // cosTheta の残りの計算
                    double normalA = Math.sqrt(vector12.x * vector12.x + vector12.z * vector12.z);
                    // Vector from the camera to the target; its angle to vector12 is 0 while the
                    // camera approaches along the incoming segment and grows as the camera moves
                    // beside or past the target.
                    Vector3 vector1 = new Vector3(v1.x - distance.x, v1.y - distance.y, v1.z - distance.z);
                    double normalB = Math.sqrt(vector1.x * vector1.x + vector1.z * vector1.z);

                    double innerProduct = vector12.x * vector1.x + vector12.z * vector1.z;
                    double normalProduct = normalA * normalB;
                    // A zero product, when the camera or the previous point sits horizontally on
                    // the target, skips both the advance and the log row.
                    if (normalProduct != 0) {
                        // Rounding can push cosTheta just outside [-1, 1], so it is held to that
                        // range before acos.
                        double cosTheta = Math.max(-1.0, Math.min(1.0, innerProduct / normalProduct));
                        double tempAngle = toDegrees(Math.acos(cosTheta));

                        if (180.0 < tempAngle) {
                            calculatedActualAngle = Math.abs(tempAngle-360);
                        } else {
                            calculatedActualAngle = Math.abs(tempAngle);
                        }

                        LightIdLog.log(LightIdLog.LogLevel.DEBUG, TAG, "PassageCheckLog, Route/Area/ActualAngle = %f/%f/%f", calculatedRouteAngle, calculatedAreaAngle, calculatedActualAngle);

                        // Example on a straight route along x with the target at x = 10: a camera
                        // at (5,0,0) has actual angle 0 and stays; at (12,0,0) the angle is 180
                        // and at (10,0,1) it is 90, both at least 81, so the target moves on by
                        // one.
                        if (calculatedActualAngle >= calculatedAreaAngle) {
                            nextTargetIndex += 1;
                        }
                        logPassage(nextTargetIndex,calculatedRouteAngle,calculatedAreaAngle,calculatedActualAngle);
                    }

                } catch (IllegalArgumentException e) {
                    // Thrown by angle when neighbouring points share x and z; the target then
                    // stays where it was.
                    LightIdLog.logException(TAG, e);
                }
            }
        }
        return  nextTargetIndex;
    }

    /**
     * Starts navigation at point 1, the end of the first segment; with null or fewer than two
     * points the listener is told the route is finished and -1 is returned.
     */
    private int initialTargetIndex(List<AnchorHolder> points) {
        if (points != null && points.size() > 1) {
            return 1;
        } else {
            listener.onFinished();
            return -1;
        }
    }

    private float squaredDistance(Vector3 a, Vector3 b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float dz = b.z - a.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Returns the point on segment start-end nearest to point in the horizontal plane, with y
     * interpolated along the segment, or an end point when the projection falls outside; a segment
     * whose ends share x and z returns its start.
     */
    private Vector3 projectOntoSegment(Vector3 point, Vector3 startPoint, Vector3 endPoint) {
        if (endPoint.x == startPoint.x && endPoint.z == startPoint.z) {
            return startPoint;
        }
        Vector3 projectedPoint = new Vector3();

        float coeffA, coeffB, r;
        // Segments parallel to the z or x axis are handled apart, because the slope coeffA would
        // be infinite or zero and the perpendicular slope -1 / coeffA needs it finite and nonzero.
        if (endPoint.x == startPoint.x) {
            projectedPoint.x = startPoint.x;
            projectedPoint.z = point.z;

            r = (point.z - startPoint.z) / (endPoint.z - startPoint.z);

        } else if (endPoint.z == startPoint.z) {
            projectedPoint.x = point.x;
            projectedPoint.z = startPoint.z;

            r = (point.x - startPoint.x) / (endPoint.x - startPoint.x);

        } else {

            coeffA = (endPoint.z - startPoint.z) / (endPoint.x - startPoint.x);
            coeffB = startPoint.z - coeffA * startPoint.x;
            float perpendicularCoeffA = -1.0f / coeffA;
            float perpendicularCoeffB = point.z - perpendicularCoeffA * point.x;
            // Intersection of the segment's line z = coeffA x + coeffB with the perpendicular
            // through point.
            projectedPoint.x = (perpendicularCoeffB - coeffB) / (coeffA - perpendicularCoeffA);
            projectedPoint.z = (perpendicularCoeffB * coeffA - coeffB * perpendicularCoeffA) / (coeffA - perpendicularCoeffA);

            r = (point.x - startPoint.x) / (endPoint.x - startPoint.x);
        }

        // r is the fraction along the segment taken from point's own x or z and sets the
        // interpolated height.
        projectedPoint.y = (1 - r) * startPoint.y + r * endPoint.y;

        double startR2 = squaredDistance(point, startPoint);
        double endR2 = squaredDistance(point, endPoint);
        double distance = squaredDistance(startPoint, endPoint);

        // If the squared distance to one end is at least the squared distance to the other end
        // plus the squared segment length, the angle at that other end is 90 degrees or more, so
        // the other end is nearest. Example: start (0,0,0), end (10,0,0) and point (-3,0,4) give
        // 25, 185 and 100; since 185 >= 125, start is returned.
        if (endR2 >= startR2 + distance) {
            return startPoint;
        }

        if (startR2 >= endR2 + distance) {
            return endPoint;
        }

        return projectedPoint;
    }

    private int nearestSegmentIndex(Vector3 vector3, List<AnchorHolder> points) {
        int index = 0;
        // Only segments closer than sqrt(100000), about 316 m, can be chosen; if none is, or there
        // are fewer than two points, index stays 0 and point 1 is returned.
        float nearestSquaredDistance = 100000.0f;

        for (int i = 0; i < points.size() -1; i++) {
            Vector3 startPoint = points.get(i).anchorNode.getWorldPosition();
            Vector3 endPoint = points.get(i + 1).anchorNode.getWorldPosition();

            Vector3 projectedPoint = projectOntoSegment(vector3, startPoint, endPoint);
            float squaredDistance = squaredDistance(vector3, projectedPoint);

            if (squaredDistance < nearestSquaredDistance) {
                index = i;
                nearestSquaredDistance = squaredDistance;
            }
        }
        // The end point of the nearest segment becomes the target.
        int target_idx = index + 1;
        logTarget(target_idx);
        return target_idx;
    }

    private int findTargetIndex(Vector3 vector3, List<AnchorHolder> points) {
        int t1 = checkPassage(vector3, points);
        int t2 = nearestSegmentIndex(vector3, points);
        // Taking the larger result lets the nearest-segment search move the target ahead of the
        // passage test but never behind it.
        return Math.max(t1, t2);
    }

    private void log(String message) {
        // デバッグ出力は無効
    }


    /**
     * Column names for logPassage rows; logTarget rows share the log but fill only the date and
     * index.
     */
    private String csvHeader() { return "Date,TargetPointIndex,RouteAngle,AreaAngle,ActualAngle"; }

    private void logTarget(int idx) {
        StringBuffer sb = new StringBuffer();

        sb.append(String.format(Locale.getDefault(), "%s,", csvWriter.formatTimestamp(new Date())));

        // ここまではフォーマットで分かっている部分。
        // ここからはそれぞれの固有の部分

        sb.append(String.format(Locale.getDefault(), "%d," ,idx));

        String logString = sb.toString();
        csvWriter.write(logString);
    }

    private void logPassage(int idx, double routeAngle, double areaAngle, double actualAngle) {
        StringBuffer sb = new StringBuffer();

        sb.append(String.format(Locale.getDefault(), "%s,", csvWriter.formatTimestamp(new Date())));

        // ここまではフォーマットで分かっている部分。
        // ここからはそれぞれの固有の部分

        sb.append(String.format(Locale.getDefault(), "%d,%f,%f,%f,"
                ,idx, routeAngle,areaAngle,actualAngle));
        String logString = sb.toString();
        csvWriter.write(logString);
    }


    @Override
    public NavigationState updateState(ArNavigationFragment fragment, NavigationState current) {
        return current;
    }

    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState current, SensorTracker sensorTracker, Map<String, Object> notifications) {
        // Nothing changes while the state's walk count is nonzero.
        if (current.getWalkCount() != 0) {
            return current;
        }

        targetIndex = current.getTargetIndex();

        // Below API 24 the state keeps the target it already had.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            current.setTargetIndex(targetIndex);
            return current;
        }

        if (fragment == null) {
            return current;
        }
        ArFragment arFragment = fragment.getArFragment();
        if (arFragment == null) {
            return current;
        }
        Node camera = arFragment.getArSceneView().getScene().getCamera();
        if (camera == null) {
            return current;
        }
        final Vector3 cameraPosition = camera.getWorldPosition();

        ArPathRenderer navigationOverlay = fragment.getNavigationOverlay();
        if (navigationOverlay == null) {
            return current;
        }

        AnchorHolder goalAnchor = navigationOverlay.getFirstPoint();
        if (goalAnchor == null) {
            return current;
        }
        Vector3 goal = goalAnchor.anchorNode.getWorldPosition();
        Vector3 difference = Vector3.subtract(goal, cameraPosition);
        // Closeness is measured in 3D to the overlay's first point and only decides whether a
        // focus request is posted.
        final boolean reachedGoal = difference.length() < 10.0f;

        List<AnchorHolder> points = navigationOverlay.getPoints();
        if (!started) {
            // 1. 初期のTargetIndexを設定する
            started = true;
            int initialTargetIndex = initialTargetIndex(points);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The overlay receives the index read from the state and the initial index, before
                // the working target is replaced below.
                navigationOverlay.isRangeValid(targetIndex, initialTargetIndex);
            }

            // 初期位置を保証する
            targetIndex = initialTargetIndex;

            log(String.format("Target is %d", initialTargetIndex));

        }

        // 2. 進行番号の計算
        final int newTarget = findTargetIndex(cameraPosition, points);

        if (targetIndex != newTarget) {
            // もし新しTargetIndexが変化しているなら
            int oldTarget = targetIndex;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                navigationOverlay.isRangeValid(oldTarget, newTarget);
            }

            targetIndex = newTarget;

            log(String.format("Target is %d", newTarget));

            if (!reachedGoal) {
                // ゴール付近でない場合のみフォーカスを移す
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the main looper and reads the state's target index and the
                        // camera position at that time, not the values computed in this update.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            navigationOverlay.focusSegment(current.getTargetIndex(), arFragment.getArSceneView().getScene().getCamera().getWorldPosition());
                        }
                    }
                });
            }

        }


        // Written back on every path that gets this far, whether or not the target changed.
        current.setTargetIndex(targetIndex);
        return current;

    }

    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener) {
        this.context = context;
        this.listener = listener;

        // Starts the passage log for this route with the header from csvHeader.
        csvWriter.writeRow("Passage", "csv", routeId, csvHeader());

        // Cleared so the next update picks the initial target again.
        started = false;
    }

    @Override
    public void reset() {
        csvWriter.flush();
    }
}
