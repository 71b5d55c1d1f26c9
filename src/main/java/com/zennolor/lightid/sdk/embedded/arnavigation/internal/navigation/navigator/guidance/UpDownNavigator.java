/*
 * Drives the up/down detectors along an AR route and moves the rendered path when a level change
 * completes. start opens a CSV log, gets the first detector for the route, and clears the segment
 * list. The first update after the path has its points reads the segments from extras, matches
 * them to those points, and loads each point's orientation, type and landing data. Each
 * updateWithNotifications passes the camera position, relative height and gravity to the current
 * detector for the segment at pointIndex. Entering a climb only shortens the far clip and notifies
 * the listener. Leaving one shifts the path, advances the target index and moves to the next
 * segment. updateState forces that completion, and nothing runs below Android N.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.ArNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArPathRenderer;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteSegment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigator that corrects the AR path when an up/down transition is detected.
 */
public class UpDownNavigator implements Navigator {
    /**
     * class name for LOG
     */
    private static final String TAG = "u";

    /**
     * Landmark List
     */
    private List<RouteSegment> landmarks;

    /**
     * Up-down transition listener
     */
    private ArrivalListener listener;

    /**
     * Navigation data
     */
    private JSONArray pathJson;

    //Handler bound to the main looper
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * log output file
     */
    private NavigationLogger csvLogger = new NavigationLogger();

    /**
     * Set by start and replaced by each create or nextDetector result. reset clears it.
     */
    private UpDownDetector state;

    private Context context;

    //Point index
    private int pointIndex = 0;

    //Point orientation
    private int orientation;

    //Point type
    private int type;

    //Landing data of the point
    private JSONArray landingJson;

    //Has the segment data been loaded ?
    private boolean initialized = false;

    /**
     * Constructor
     */
    public UpDownNavigator() {
    }

    /**
     * Offset from the start position to the camera position, lowered by 1.2 on the y axis
     */
    private Vector3 getCorrectInfo(Vector3 start, Vector3 camera) {
        // Example: start (0,0,10) and camera (0.5,1.4,9) give (0.5,0.2,-1). applyCorrection passes
        // the segment end anchor as start and the camera as the second point, so shifting by this
        // moves the end anchor to 1.2 below the camera.
        return new Vector3(camera.x - start.x, camera.y - start.y - 1.2f, camera.z - start.z);
    }

    /**
     * Correcting the position of the path
     */
    private Vector3 applyCorrection(ArPathRenderer path, Vector3 start, Vector3 end, Vector3 next, Camera camera,
                                    NavigationTransition transition, int orientation, int type, boolean pressureCompleted) {
        // Stays zero when no positions are given. It is returned so the caller can subtract it
        // from the navigation state.
        Vector3 offset = new Vector3(0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both positions present means a climb or descent has finished. The path is shifted,
            // the clip range restored, and settings for the next segment loaded. Null positions
            // mean one is starting, so content beyond 0.1 from the camera is clipped.
            if (start != null && end != null) {
                offset = getCorrectInfo(start, end);
                logPositions(end, offset, start, next);
                path.shiftPath(offset);
                setFarClipPlane(camera, ArPathRenderer.maxRange);
                pointIndex++;
                loadPointSettings();
            } else {
                setFarClipPlane(camera, 0.1f);
            }
            // The listener is called in both cases, with the transition and the current point's
            // orientation and type.
            this.listener.onTransition(transition, orientation, type, pressureCompleted);
        }
        return offset;
    }

    /**
     * Parse segment data
     */
    private List<RouteSegment> parseSegments(JSONArray routeData, List<AnchorHolder> AnchorHolders) {
        // Null data gives an empty list. A JSONException stops parsing but keeps the segments
        // already built.
        List<RouteSegment> segments = new ArrayList<>();
        if (routeData == null) return segments;
        try {
            for (int index = 0; index < routeData.length(); index++) {
                JSONObject point = routeData.getJSONObject(index);
                JSONArray start = point.optJSONArray("StartLocation");
                JSONArray end = point.optJSONArray("EndLocation");
                // Points match only on exact double equality with each holder's target
                // coordinates. The end search starts at the start's index, so the end must be the
                // same point or a later one.
                int i, j;
                AnchorHolder startMedia = null;
                for (i = 0; i < AnchorHolders.size(); i++) {
                    startMedia = AnchorHolders.get(i);
                    if (start.getDouble(0) == startMedia.target.x
                            && start.getDouble(1) == startMedia.target.y
                            && start.getDouble(2) == startMedia.target.z) {
                        break;
                    }
                }
                // When no point matches, the index is left equal to the holder count and the
                // holder is null. If the start is unmatched, the end search never runs and the end
                // is null too.
                if (i >= AnchorHolders.size()) {
                    startMedia = null;
                }
                AnchorHolder endMedia = null;
                for (j = i; j < AnchorHolders.size(); j++) {
                    endMedia = AnchorHolders.get(j);
                    if (end.getDouble(0) == endMedia.target.x
                            && end.getDouble(1) == endMedia.target.y
                            && end.getDouble(2) == endMedia.target.z) {
                        break;
                    }
                }
                if (j >= AnchorHolders.size()) {
                    endMedia = null;
                }
                // Each segment keeps both holders and their indices into the path's points. Later
                // code uses endIndex to find the point after the segment.
                segments.add(new RouteSegment(startMedia, i, endMedia, j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return segments;
    }

    /**
     * Detects up/down transitions from the sensor data and corrects the route when one occurs
     */
    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment navFragment, NavigationState currentNavigationState,
                                                   SensorTracker tracker, Map<String, Object> extras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // While the tracker is not ready and the walk count is 1 or -1 (a climb or descent in
            // progress), the update is skipped.
            if ( !tracker.isReady() &&
                    (( currentNavigationState.getWalkCount() == 1 ) || currentNavigationState.getWalkCount() == -1 )
                ) {
                return currentNavigationState;
            }
            if (navFragment == null) return currentNavigationState;
            BaseArFragment arFragment = navFragment.getArFragment();
            if (arFragment == null) return currentNavigationState;
            Scene scene = arFragment.getArSceneView().getScene();
            Camera camera = scene.getCamera();
            if (camera == null) return currentNavigationState;
            ArPathRenderer path = navFragment.getNavigationOverlay();
            if (path == null) return currentNavigationState;

            // The segments are matched to the path points, so they are read once the path holds
            // its points (its first point is set after all of them), as notifications are.
            if (!initialized && path.getFirstPoint() != null) {
                initialized = true;

                // If extras lack this data, the segment list stays null and every later update
                // returns at the check below. The loaded settings keep their defaults of 0 and
                // null.
                pathJson = (JSONArray) extras.get(ArNavigator.ExtraKeys.upDownLocationCorrectDataKey);
                if (pathJson != null) {
                    List<AnchorHolder> AnchorHolders = path.getPoints();
                    landmarks = parseSegments(pathJson, AnchorHolders);
                }
                loadPointSettings();
            }

            if (landmarks == null ) {
                return currentNavigationState;
            }
            // Past the last segment, navigation is left unchanged.
            if (landmarks.size() <= pointIndex )
                return currentNavigationState;

            AnchorHolder node = path.getFirstPoint();
            if (node == null) {
                return currentNavigationState;
            }

            Vector3 current = camera.getWorldPosition();
            // The position of the path's first point is passed to the detector as its target.
            Vector3 start = node.anchorNode.getWorldPosition();

            float relativeHeight = tracker.getRelativeHeight();
            float[] gravity = tracker.getGravity();

            int targetIndex = currentNavigationState.getTargetIndex();
            RouteSegment landmark = landmarks.get(pointIndex);
            // A landmark whose start or end matched no path point is passed over.
            if (landmark.start == null || landmark.end == null) {
                pointIndex++;
                loadPointSettings();
                return currentNavigationState;
            }

            // The detector answers with itself or with the next detector, so the field follows the
            // current phase.
            state = state.create(
                current,
                start,
                relativeHeight,
                gravity,
                targetIndex,
                landmark,
                    orientation, type, landingJson
            );
            NavigationTransition transition = state.getState();
            Vector3 offset = new Vector3(0, 0, 0);
            // Entering a climb or descent: no shift, so the offset stays zero, and only the clip
            // and the listener change.
            if (transition == NavigationTransition.StayToUp || transition == NavigationTransition.StayToDown) {
                offset = applyCorrection(path, null, null, null, camera, transition, orientation, type, tracker.isReady());
            } else if (transition == NavigationTransition.UpToStay || transition == NavigationTransition.DownToStay) {
                List<AnchorHolder> points = path.getPoints();
                int newTargetIndex = 0;
                // The new target is the point after the segment end if one exists, otherwise the
                // end itself. Example: endIndex 4 with 7 points targets index 5, but with 5 points
                // it targets index 4.
                if (points.size() > landmark.endIndex + 1) {
                    Node next = points.get(landmark.endIndex + 1).anchorNode;
                    offset = applyCorrection(path, landmark.end.anchorNode.getWorldPosition(), current, next.getWorldPosition(), camera, transition, orientation, type, tracker.isReady());
                    newTargetIndex = landmark.endIndex + 1;
                } else {
                    offset = applyCorrection(path, landmark.end.anchorNode.getWorldPosition(), current, new Vector3(0, 0, 0), camera, transition, orientation, type, tracker.isReady());
                    newTargetIndex = landmark.endIndex;
                }
                path.isRangeValid(currentNavigationState.getTargetIndex(), newTargetIndex);
                currentNavigationState.setTargetIndex(newTargetIndex);
                currentNavigationState.setArrivalTime(new Date());
            }
            // The walk count records the detector type: 0 while level and 1 while climbing. This
            // feeds the readiness gate above and updateState.
            currentNavigationState.setWalkCount(state.getType());
            // The offset is subtracted so stored positions follow the shifted path. A zero offset
            // leaves them as they are.
            currentNavigationState.subtractOffset(offset);
        }
        return currentNavigationState;
    }

    /**
     * Completes the current up/down transition and corrects the route
     */
    @Override
    public NavigationState updateState(ArNavigationFragment addinsArfragment, NavigationState currentNavigationState) {
        // Completes the current climb or descent without waiting for the detector. The walk count
        // chooses UpToStay or DownToStay, and a level walk count returns unchanged. The segments
        // are only loaded by updateWithNotifications, so this does nothing until that has run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (addinsArfragment == null) return currentNavigationState;
            BaseArFragment fragment = addinsArfragment.getArFragment();
            if (fragment == null) return currentNavigationState;

            Scene scene = fragment.getArSceneView().getScene();
            Camera camera = scene.getCamera();
            if (camera == null) return currentNavigationState;

            ArPathRenderer overlay = addinsArfragment.getNavigationOverlay();
            if (overlay == null) return currentNavigationState;
            // As in the update path, nothing is done until segment data has been loaded.
            if (landmarks == null || landmarks.size() <= pointIndex )
                return currentNavigationState;

            AnchorHolder startPoint = overlay.getFirstPoint();
            if (startPoint == null) return currentNavigationState;
            Vector3 current = camera.getWorldPosition();

            Vector3 startPosition = startPoint.anchorNode.getWorldPosition();
            int targetIndex = currentNavigationState.getTargetIndex();

            RouteSegment landmark = landmarks.get(pointIndex);
            // A landmark whose start or end matched no path point is passed over.
            if (landmark.start == null || landmark.end == null) {
                pointIndex++;
                loadPointSettings();
                return currentNavigationState;
            }
            NavigationTransition transition = NavigationTransition.None;
            if (currentNavigationState.getWalkCount() == 1) {
                transition = NavigationTransition.UpToStay;
            } else if (currentNavigationState.getWalkCount() == -1) {
                transition = NavigationTransition.DownToStay;
            } else {
                return currentNavigationState;
            }

            // Moves to the next detector: UpState hands over through its UpToStay transition, and
            // StayState keeps itself.
            state = state.nextDetector();

            Vector3 offset = new Vector3(0, 0, 0);

            List<AnchorHolder> points = overlay.getPoints();
            int newTargetIndex = 0;
            if (points.size() > landmark.endIndex + 1) {
                Node next = points.get(landmark.endIndex + 1).anchorNode;
                // This pass reports the transition as not pressure-completed, while the update
                // path passes the tracker's readiness.
                offset = applyCorrection(overlay, landmark.end.anchorNode.getWorldPosition(), current, next.getWorldPosition(), camera, transition, orientation, type, false);
                newTargetIndex = landmark.endIndex + 1;
            } else {
                offset = applyCorrection(overlay, landmark.end.anchorNode.getWorldPosition(), current, new Vector3(0, 0, 0), camera, transition, orientation, type, false);
                newTargetIndex = landmark.endIndex;
            }
            overlay.isRangeValid(currentNavigationState.getTargetIndex(), newTargetIndex);

            currentNavigationState.setTargetIndex(newTargetIndex);
            currentNavigationState.setArrivalTime(new Date());
            currentNavigationState.setWalkCount(state.getType());
            currentNavigationState.subtractOffset(offset);
        }
        return currentNavigationState;
    }

    /**
     * Reset the up and down navigator.
     */
    @Override
    public void reset() {
        // Flushes the navigator's CSV rows, then the detector's log, before the detector is
        // dropped.
        csvLogger.flush();

        listener = null;
        state.onUpdate();
        state = null;
    }

    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener) {
        this.context = context;
        // Opens the route's CSV log and writes the header before the detector is created.
        csvLogger.writeRow("UpDownCorrect", "csv", routeId, csvHeader());
        this.listener = listener;
        state = UpDownDetectorFactory.createUpDownDetector( routeId );

        // Cleared so the next update parses the segments again for this route.
        landmarks = null;
        pointIndex = 0;
        initialized = false;
    }

    /**
     * Load the information of each navigation point
     */
    private void loadPointSettings() {
        // Defaults are used when no point data is available. With orientation 0, StayState logs
        // Init and never switches.
        orientation = 0;
        type = 0;
        landingJson = null;
        if (pathJson != null) {
            try {
                // An index beyond the array throws JSONException, which is logged, and the
                // defaults are kept. The missing fields read through optInt default to 0.
                JSONObject points = pathJson.getJSONObject(pointIndex);
                orientation = points.optInt("Orientation");
                type = points.optInt("Type");
                landingJson = points.optJSONArray("Landing");
            } catch (JSONException e) {
                LightIdLog.logException(TAG, e);
            }
        }
    }

    private void setFarClipPlane(Camera camera, Float value) {
        camera.setFarClipPlane(value);
    }

    private void logPositions(Vector3 current, Vector3 offset, Vector3 start, Vector3 next) {
        // The row follows csvHeader's columns: timestamp, camera, translation, segment end and
        // next point. The next point is (0,0,0) when the segment ends the path.
        String state = new StringBuffer()
                .append(String.format(Locale.getDefault(), "%s,", csvLogger.formatTimestamp(new Date())))
                .append(String.format(Locale.getDefault(), "%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,", current.x, current.y, current.z, offset.x, offset.y, offset.z, start.x, start.y, start.z, next.x, next.y, next.z) )
                .toString();
        csvLogger.write(state);
    }

    /**
     * Get CSV header
     */
    private static String csvHeader() {
        return "Date,currentWorldPos[x],currentWorldPos[y],currentWorldPos[z],translation[x],translation[y],translation[z],UpDownEndPointWorldPos[x],UpDownEndPointWorldPos[y],UpDownEndPointWorldPos[z],UpDownEndPointNextWorldPos[x],UpDownEndPointNextWorldPos[y],UpDownEndPointNextWorldPos[z]";
    }
}
