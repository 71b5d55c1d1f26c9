/*
 * Measures how far the AR camera moves between updates and passes that distance to a chain of
 * walking-detection states that report to an ArrivalListener. start picks the first state from the
 * configured level and stores the listener. updateWithNotifications runs at most once per second:
 * it reads the camera's world position, folds a correction into the inherited origin, skips
 * abnormal movement, and feeds the latest movement length to the current state, keeping whatever
 * state it returns. reset drops the listener, which stops the feeding, and the navigation state
 * passed in is always returned unchanged.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;

import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WalkingDetector extends MovementTracker implements Navigator {

    private static final String TAG = "y";
    private Date lastUpdateTime;
    private ARNavigationConfigurationLevel walkingDetectionLevel;
    private ArrivalListener listener;
    private WalkingDetectionBase detectionBase;

    /**
     * Returns the given state untouched; the measuring happens in updateWithNotifications.
     */
    @Override
    public NavigationState updateState(ArNavigationFragment fragment, NavigationState current) {
        return current;
    }

    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState state, SensorTracker tracker, Map<String, Object> metadata) {
        Date now = new Date();
        // Calls less than 1000 ms after the last accepted one return at once and leave
        // lastUpdateTime unchanged.
        if (DateUtil.millisBetween(lastUpdateTime, now) < 1000.0) {
            return state;
        }
        lastUpdateTime = now;
        Vector3 originDelta = new Vector3(-1, -1, -1);
        Vector3 previousPosition = new Vector3(-1, -1, -1);
        Vector3 currentPosition = new Vector3(-1, -1, -1);
        Vector3 mappedPosition = new Vector3(-1, -1, -1);
        Vector3 translation = new Vector3(-1, -1, -1);
        Vector3 movementDelta = new Vector3(-1, -1, -1);
        Vector3 updatedOrigin = new Vector3(-1, -1, -1);
        Map<String, Object> bundle = new HashMap<>();
        // Locks on this, as start and reset do, so origin, listener and detectionBase are not
        // replaced mid-update.
        synchronized (this) {
            // Below Android N (API 24) nothing is measured and the state is returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Camera camera = fragment.getArFragment().getArSceneView().getScene().getCamera();
                currentPosition = camera.getWorldPosition();
                if (currentPosition == null) {
                    // マッピング位置が不明の場合は移動判定しない
                    return state;
                }
                // The camera position is shifted by the accumulated origin, and computeCorrection
                // returns an offset that is added to origin for later calls; it may also put a
                // movement type in bundle.
                mappedPosition = Vector3.add(currentPosition, origin);
                translation = computeCorrection(mappedPosition, bundle);
                updatedOrigin = Vector3.add(origin, translation);
                origin = updatedOrigin;
                MovementType movement = MovementType.Unknown;
                // Without a PC_MOVEMENT_TYPE entry, the movement stays Unknown and is still
                // measured.
                if (bundle.containsKey("PC_MOVEMENT_TYPE")) {
                    movement = (MovementType) bundle.get("PC_MOVEMENT_TYPE");
                }
                if (movement == MovementType.Abnormal) {
                    // 異常移動と判定された場合は移動判定しない
                    return state;
                }
                // The distance is the length of the latest movement recorded in the inherited
                // history, not of the positions computed above.
                previousPosition = history.latest().getMovement();
                float distance = previousPosition.length();
                LightIdLog.writeLog(LightIdLog.LogLevel.DEBUG, TAG, "MoveDistance: " + distance + "[m]");
                // start sets detectionBase together with listener, and reset clears only listener,
                // so detectionBase is non-null whenever this branch runs.
                if (listener != null) {
                    this.detectionBase = this.detectionBase.update(distance, listener);
                }
            }
        }
        return state;
    }

    @Override
    public void reset() {
        synchronized (this) {
            listener = null;
        }
    }

    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener) {
        synchronized (this) {
            ARNavigationConfigurationLevel level = configuration.walkingDetectionLevel;
            this.walkingDetectionLevel = level;
            if (level == ARNavigationConfigurationLevel.None) {
                this.detectionBase = NoCheckState.forLevel(level);
            } else {
                this.detectionBase = NotWarningState.forLevel(level);
            }
            this.lastUpdateTime = new Date();
            this.listener = listener;
        }
    }
}
