/*
 * Estimates the walker's remaining route distance and walking time, reports them to the arrival
 * listener and moves the navigation state between arrival states. Each call to
 * updateWithNotifications runs at most once per second. It reads the camera position and the path
 * overlay's points and segments, then adds the horizontal distance to the current target point
 * onto the route length not yet passed. The figures are logged as CSV rows. start must run before
 * each route to clear the accumulated lengths, and reset flushes the log.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArPathRenderer;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DistanceChecker implements Navigator {

    /**
     * Receives every CSV row this checker writes; reset flushes it.
     */
    private NavigationLogger csvWriter = new NavigationLogger();

    private ArrivalListener listener;
    private int lastRoundedDistance = 0;
    private Date lastUpdate;
    /**
     * Sum of all segment lengths, added once when the route first has segments; start sets it back
     * to zero.
     */
    private float totalLength;
    /**
     * Sum of the lengths of segments 0 to targetIndex-1, rebuilt each time the state's target
     * index changes.
     */
    private float passedLength;
    /**
     * Target index the passed length was last computed for; it starts at 0, so passedLength stays
     * 0 until the target leaves index 0.
     */
    private int lastTargetIndex;
    private int lastPassedIndex;
    /**
     * False until the first update that finds camera, overlay, points and segments; that update
     * runs the one-time summing and header logging.
     */
    private boolean routeStarted;

    private void logDistance(int targetIdx, float distance, float totalDistance) {
        // Values follow the column order of logHeader, after the leading tag.
        String logString = new StringBuffer()
                .append("RemainingDistance,")
                // TargetPointIdx
                .append(String.valueOf(targetIdx) + ",")

                // TotalRouteLength
                .append(String.valueOf(totalLength) + ",")

                // LastDistanceToGoal[m]
                .append(String.valueOf(lastRoundedDistance) + ",")

                // LastPassedLineIdx
                .append(String.valueOf(lastPassedIndex) + ",")

                // PassedRouteLength[m]
                .append(String.valueOf(passedLength) + ",")

                // DistanceToTarget[m]
                .append(String.valueOf(distance) + ",")

                // RemainingDistance[m]
                .append(String.valueOf(totalDistance) + ",")

                .toString();

        csvWriter.write(logString);
    }

    /**
     * Writes one row with each segment's length in route order, ahead of the header row.
     */
    private void logEdges(List<ArPathRenderer.PathSegment> segments) {
        StringBuffer messageBuilder = new StringBuffer();
        messageBuilder.append("EdgeLength,");

        for (ArPathRenderer.PathSegment seg : segments) {
            messageBuilder.append(String.valueOf(seg.length) + ",");
        }

        String logString = messageBuilder.toString();
        csvWriter.write(logString);
    }

    private void logHeader() {
        String logString = "TAG,TargetPointIdx,TotalRouteLength,LastDistanceToGoal[m],LastPassedLineIdx,PassedRouteLength[m],DistanceToTarget[m],RemainingDistance[m],";

        csvWriter.write(logString);
    }


    @Override
    public NavigationState updateState(ArNavigationFragment fragment, NavigationState current) {
        return current;
    }

    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState current, SensorTracker sensorTracker, Map<String, Object> notifications) {
        Date now = new Date();
        // Skips updates less than a second after the last accepted one; start sets lastUpdate to
        // its own time, so the first accepted update comes at least a second after start.
        if (DateUtil.millisBetween(lastUpdate, now) < 1000) {
            // 1000ms未満更新しない
            return current;
        }

        // The time is recorded before the checks below, so an update rejected for a missing
        // fragment or camera still opens a new one-second window.
        lastUpdate = now;

        // Only runs while the state's walk count is zero.
        if (current.getWalkCount() != 0) {
            return current;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return current;
        }

        if (fragment == null) {
            return current;
        }
        BaseArFragment arFragment = fragment.getArFragment();
        if (arFragment == null) {
            return current;
        }
        Node camera = arFragment.getArSceneView().getScene().getCamera();
        if (camera == null) {
            return current;
        }

        ArPathRenderer navigationOverlay = fragment.getNavigationOverlay();
        if (navigationOverlay == null) {
            return current;
        }

        // ルーティングポイント0を保証する
        AnchorHolder firstPoint = navigationOverlay.getFirstPoint();
        if (firstPoint == null) {
            return current;
        }

        List<AnchorHolder> points = navigationOverlay.getPoints();
        // ポイントが0個の場合はナビゲーションの意味なし
        if ((points == null) || (points != null && points.size() <= 0)) {
            return current;
        }

        // ポイント間の距離だけ保証する
        List<ArPathRenderer.PathSegment> segments = navigationOverlay.getSegments();
        if (segments == null) {
            return current;
        }

        if (!routeStarted) {
            // 開始時のみ走る処理
            routeStarted = true;

            // ルートセグメントの全長だけ先に加算
            for (ArPathRenderer.PathSegment segment : segments) {
                // Lengths are added to the existing total, which start has set to zero.
                totalLength += segment.length;
            }

            logEdges(segments);
            logHeader();
        }


        // 進行番号を取得
        int targetIndex = current.getTargetIndex();
        // A target index past the last point leaves the state unchanged and writes no row.
        if (points.size() <= targetIndex) {
            return current;
        } else if (targetIndex != lastTargetIndex) {
            // 通過済み区間の長さを再計算する
            passedLength = 0;
            // Example: segment lengths 12, 8 and 20 with target index 2 give a passed length of 12
            // + 8 = 20.
            for(int i=0;i<targetIndex;++i){
                passedLength += segments.get(i).length;
            }
            lastTargetIndex = targetIndex;
        }

        Vector3 cameraPos = camera.getWorldPosition();

        // Relative Distance
        final Vector3 vector = Vector3.subtract(points.get(targetIndex).anchorNode.getWorldPosition(), cameraPos);
        // The vertical offset is dropped, so height differences between camera and anchor do not
        // add to the distance.
        final Vector3 project = new Vector3(vector.x, 0, vector.z);
        final float distance = project.length();

        // Example: total 40, passed 20 and horizontal distance 5 give 25, which the correction
        // below turns into 25 / 0.96 = 26.04.
        float desiredDistance = totalLength - passedLength + distance;
        //補正
        desiredDistance = desiredDistance / 0.96f;

        // In that example the metres round to 26 and the minutes to round(26.04 / 80) = 0; any
        // distance under 40 m gives zero minutes.
        int roundedDistance = Math.round(desiredDistance);
        // 人の歩行速度を80m/mともとに算出する
        int roundedTime = Math.round(desiredDistance/80);

        logDistance(targetIndex, distance, desiredDistance);

        // The listener hears only changes in whole metres; lastRoundedDistance is updated only
        // when a listener is present.
        if (lastRoundedDistance != roundedDistance) {
            if (listener != null) {
                listener.onProgress(roundedDistance, roundedTime);
                lastRoundedDistance = roundedDistance;
            }
        }

        // The 10 m threshold applies to the corrected remaining route distance, not to the
        // distance to the current target point.
        final boolean closeToTarget = desiredDistance < 10.0f;

        NavigationState.ArrivalState arrivalState = current.getArrivalState();
        // Going from NotArrived to Arrived requires an active listener, while a return from
        // ArrivedButLeft needs only closeness; leaving the 10 m zone after arriving gives
        // ArrivedButLeft.
        if (arrivalState == NavigationState.ArrivalState.NotArrived && closeToTarget) {
            if (listener != null && listener.isActive()) {
                arrivalState = NavigationState.ArrivalState.Arrived;
            }
        }
        else if (arrivalState == NavigationState.ArrivalState.ArrivedButLeft && closeToTarget) {
            arrivalState = NavigationState.ArrivalState.Arrived;
        }
        else if (arrivalState == NavigationState.ArrivalState.Arrived && !closeToTarget) {
            arrivalState = NavigationState.ArrivalState.ArrivedButLeft;
        }
        current.setArrivalState(arrivalState);


        return current;
    }

    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener) {
        // Resets every per-route accumulator so that a later route does not add onto the previous
        // route's lengths.
        lastUpdate = new Date();
        routeStarted = false;
        totalLength = 0;
        passedLength = 0;
        lastRoundedDistance = 0;
        lastTargetIndex = 0;
        lastPassedIndex = -1;
        this.listener = listener;

        // No header is passed here because logHeader writes it once the segments are known, after
        // the edge-length row.
        csvWriter.writeRow("Distance", "csv", routeId, null);
    }

    @Override
    public void reset() {
        csvWriter.flush();
    }
}
