/*
 * Navigator that keeps the placed path aligned with the camera. Each updateWithNotifications call
 * passes the path points and camera pose to LocationAdjuster, rotates the anchors about the camera
 * by any heading it returns, tells the adjuster about that move, and reports an off-path change
 * once per transition. start must come before updates, since it sets the listener and clears both
 * the adjuster and the off-path flag. updateState hands the state back unchanged.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;

import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArPathRenderer;

import java.util.Map;

/**
 * Matches the camera position to the path through LocationAdjuster: the path is turned about the
 * camera by the heading correction LocationAdjuster derives from the walk, and leaving or
 * rejoining the path is reported through onStatusChanged.
 */
public class HeadingModule implements Navigator {
    /**
     * One adjuster serves every navigation; start resets it rather than replacing it.
     */
    private LocationAdjuster adjuster = new LocationAdjuster();
    private ArrivalListener listener;
    /**
     * Last off-path value reported, so the listener hears only transitions, not every frame.
     */
    private boolean offPath = false;

    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener) {
        this.listener = listener;
        offPath = false;
        adjuster.reset();
    }

    @Override
    public void reset() {
        // Dropping the listener silences off-path reports until start sets a new one; the adjuster
        // and flag are left as they are.
        listener = null;
    }

    @Override
    public NavigationState updateState(ArNavigationFragment fragment, NavigationState state) {
        return state;
    }

    /**
     * Runs only while the walk count is zero and a path of at least two points is placed. Once a
     * correction is applied, onMove makes LocationAdjuster measure the heading afresh.
     */
    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState state,
                                                   SensorTracker tracker, Map<String, Object> extras) {
        // A non-zero walk count skips the whole step, so no heading correction happens during it.
        if (state.getWalkCount() != 0 || fragment == null || fragment.getArFragment() == null) return state;
        ArPathRenderer path = fragment.getNavigationOverlay();
        if (path == null || path.getPoints().size() < 2) return state;

        Camera camera = fragment.getArFragment().getArSceneView().getScene().getCamera();
        Vector3 position = camera.getWorldPosition();
        LocationAdjuster.Result result = adjuster.update(path.getPoints(), position, camera);
        // A heading of exactly 0.0f means no correction: the anchors stay put and the adjuster
        // keeps its current measurement.
        if (result.heading != 0.0f) {
            // Vector3.zero() means no translation, so the anchors only turn by result.heading
            // about the camera position.
            path.moveAnchors(Vector3.zero(), result.heading, position);
            adjuster.onMove(position, Vector3.zero(), result.heading);
        }
        // With no listener the flag is not updated, so a listener set later still hears the
        // pending change; the first report comes only when offPath first differs from false.
        if (result.offPath != offPath && listener != null) {
            offPath = result.offPath;
            listener.onStatusChanged(offPath);
        }
        return state;
    }
}
