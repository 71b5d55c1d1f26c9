/*
 * Delivers route notifications as the user moves along the AR path. On the first usable update
 * after start, it parses notification JSON from eventDetails into pending entries, each tied by
 * exact coordinate to a path point. Every later update checks only the entry at nextIndex against
 * the distance from a point 1.6 below the camera to that entry's anchor. When the entry's trigger
 * holds, it calls listener.onNotification and advances, so entries fire in list order, at most one
 * per update. Each update also writes a CSV row, which reset flushes, and the NavigationState
 * passed in is always returned unchanged.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model.Coordinate;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.ArNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArPathRenderer;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationNavigator implements Navigator {
    private static final String TAG = "n";
    private boolean started;
    private int notifiedCount = 0;
    private ArrivalListener listener;
    /**
     * One parsed notification; triggerType 1 fires by distance, 2 fires once the point is passed,
     * and any other value never fires. message maps each key of the JSON "Message" object to its
     * text.
     */
    class PendingNotification {
        int notificationType;
        int triggerType;

        // entry of the point to notify on
        int targetIndex;
        AnchorHolder targetPoint;
        /**
         * Threshold for the distance trigger; with the default of 0, "distance < 0" never holds,
         * so such an entry fires only after its point is passed.
         */
        float distance;

        Map<String, String> message = new HashMap<>();
    }
    private List<PendingNotification> notifications = new ArrayList<>();
    /**
     * Index of the only entry checked on each update; it equals the list size once all entries
     * have been delivered.
     */
    private int nextIndex = 0;

    /**
     * NotificationType, TriggerType, Message and TargetLocation are required, so a missing key
     * throws. The catch then logs it and returns the entries parsed so far, dropping that entry
     * and every later one.
     */
    private List<PendingNotification> parseNotifications(JSONArray array, List<AnchorHolder> pathPoints) {
        List<PendingNotification> ret = new ArrayList<>();
        if (array == null)
            return ret;
        try {
            for (int i=0; i< array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                PendingNotification n = new PendingNotification();
                n.notificationType = obj.getInt("NotificationType");
                n.triggerType = obj.getInt("TriggerType");
                {
                    JSONObject message = obj.getJSONObject("Message");
                    Iterator<String> itr = message.keys();
                    while (itr.hasNext()) {
                        String lang = itr.next();
                        String msg = message.getString(lang);
                        n.message.put(lang, msg);
                    }
                }
                // Find the target anchor by a coordinate
                JSONArray loc = obj.getJSONArray("TargetLocation");
                // The coordinates must match exactly. If no point matches, the entry is dropped.
                for (int j=0; j<pathPoints.size(); j++) {
                    AnchorHolder anchor = pathPoints.get(j);
                    Coordinate coord = anchor.target;
                    // Coordinates are compared with exact double equality, and because of the
                    // break, duplicate coordinates bind to the earliest path point.
                    if (loc.getDouble(0) == coord.x && loc.getDouble(1) == coord.y && loc.getDouble(2) == coord.z) {
                        n.targetIndex = j;
                        n.targetPoint = anchor;
                        break;
                    }
                }
                n.distance = (float)obj.optDouble("Distance", 0.0d);
                if (n.targetPoint != null)
                    ret.add(n);
            }

        } catch (Exception e) {
            LightIdLog.logException(TAG, e);
        }

        return ret;
    }

    /**
     * The code of each result is written to the CSV row; positive codes mean delivered, none to
     * deliver, or all done, and negative codes mean the trigger has not been met yet.
     */
    enum NotificationResult {
        EmptyNotification(0),
        JustNotified(1),
        NotifiedAll(999),
        TooFar(-1),
        NotPassedYet(-2),
        Skipped(-100),
        Undefined(-999);

        private int code;

        NotificationResult (int code) {
            this.code = code;
        }

        private int getCode() {
            return code;
        }
    }

    /**
     * Writes nothing when nextIndex is past the end, so NotifiedAll and EmptyNotification updates
     * leave no row. Since the caller advances nextIndex before calling this, a JustNotified row
     * carries the fields of the following entry.
     */
    private void logRow(List<PendingNotification> notifications,
                        int nextIndex, Vector3 userPos, Vector3 notificationPos,
                        float distance, int stateTargetIndex, NotificationResult result) {
        if (notifications.size() <= nextIndex)
            return;

        PendingNotification noti = notifications.get(nextIndex);
        String row = String.format(Locale.getDefault(),
                "%d,%d,%d,%d, %f,%f,%f,%f,%f,%f,%f,%d,%d,",
                nextIndex,
                noti.notificationType,
                noti.triggerType,
                noti.targetIndex,
                userPos.x, userPos.y, userPos.z,
                notificationPos.x, notificationPos.y, notificationPos.z,
                distance, stateTargetIndex, result.getCode()
        );
        csvLogger.write(row);
    }

    private NavigationLogger csvLogger = new NavigationLogger();

    @Override
    public void start(Context context, String routeId, ARNavigationConfiguration configuration, ArrivalListener listener) {
        // Clearing started makes the next update parse the notifications again for this route.
        started = false;
        notifiedCount = 0;
        notifications.clear();
        nextIndex = 0;
        this.listener = listener;
        csvLogger.writeRow("Notification", "csv",routeId, null);
    }

    @Override
    public void reset() {
        // Only flushes the log; pending entries stay until the next start clears them.
        csvLogger.flush();
    }

    @Override
    public NavigationState updateState(ArNavigationFragment fragment, NavigationState state) {
        return state;
    }

    @Override
    public NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState state, SensorTracker angleGraph, Map<String, Object> eventDetails) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return state;
        }

        if (fragment == null) return state;
        BaseArFragment arFragment = fragment.getArFragment();
        if (arFragment == null) return state;
        Node camera = arFragment.getArSceneView().getScene().getCamera();
        if (camera == null) return state;
        Vector3 cameraPosition = camera.getWorldPosition();
        ArPathRenderer overlay = fragment.getNavigationOverlay();
        if (overlay == null) return state;
        List<AnchorHolder> pathPoints = overlay.getPoints();
        if (pathPoints == null || pathPoints.size() == 0)
            return state;
        // Parsing waits until path points exist, because each entry must be matched to one of
        // them. If eventDetails lacks the key, the list stays empty and no retry happens until
        // start is called again.
        if (!started) {
            started = true;
            JSONArray noti = (JSONArray)eventDetails.get(ArNavigator.ExtraKeys.notificationInfoDataKey);
            if (noti != null)
                this.notifications = parseNotifications(noti, pathPoints);
        }

        NotificationResult result = NotificationResult.Undefined;
        Vector3 pointPosition = new Vector3();
        int stateTargetIndex = state.getTargetIndex();
        AnchorHolder nextPoint = pathPoints.get(stateTargetIndex);
        float distance = 0.0f;

        if (notifications.size() == 0) {
            result = NotificationResult.EmptyNotification;
        } else {
            if (notifications.size() <= nextIndex) {
                result = NotificationResult.NotifiedAll;
            } else {
                PendingNotification noti = notifications.get(nextIndex);
                boolean show = false;
                pointPosition = noti.targetPoint.anchorNode.getWorldPosition();
                // Measures from a point 1.6 below the camera; for example, a camera at (0,1.6,0)
                // and an anchor at (0,0,-3) give a vector of (0,0,-3) and a length of 3.
                distance = new Vector3(pointPosition.x - cameraPosition.x,
                        pointPosition.y - (cameraPosition.y - 1.6f),
                        pointPosition.z - cameraPosition.z).length();

                if (noti.triggerType == 1) {
                    // distance trigger
                    if (distance < noti.distance || noti.targetIndex < stateTargetIndex)
                        show = true;
                    else {
                        result = NotificationResult.TooFar;
                    }
                } else if (noti.triggerType == 2) {
                    // passing trigger
                    if (noti.targetIndex < stateTargetIndex)
                        show = true;
                    else
                        result = NotificationResult.NotPassedYet;
                }

                if (show) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("Message", noti.message);
                    // Without a listener, nextIndex does not advance and the result stays
                    // Undefined, so the same entry is checked again on each update.
                    if (listener != null) {
                        listener.onNotification(noti.notificationType, true, data);
                        result = NotificationResult.JustNotified;
                        // Only one entry advances per update; even if the next entry already
                        // qualifies, it is checked on the following call.
                        nextIndex++;
                    }
                }
            }

        }
        logRow(notifications, nextIndex, cameraPosition, pointPosition, distance, stateTargetIndex, result);

        return state;
    }
}
