/*
 * Drives the navigation screen through Robolectric as if someone were walking the placed path.
 * Each step pushes one camera frame to the AR session, sends a pressure reading that matches the
 * current route height, then advances the main looper and real time by 100 ms each. findMarker has
 * to run first, because walk reads its points from the navigation overlay that navigation creates.
 * walk moves the shared fields `at` and `height` along the path, and step reads them, so the two
 * methods share one walking state across calls.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.ar.core.AugmentedImage;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.math.Vector3;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.SensorEventBuilder;

/**
 * Test fixture: a walker with a phone on the AR navigation screen, on the ARCore stand-in. Each
 * step gives the session a frame (the camera pose 1.2 m above the path, a point cloud, and the
 * marker image while it is being looked at) and the pressure sensor a reading for the height on
 * the route, then lets 100 ms of real time pass (the guidance runs on a real-time timer).
 */
public final class RouteWalker {
    /**
     * Eye height added to each anchor's world position to get the camera position above the path.
     */
    private static final float EYE = 1.2f;
    private final ArNavigationFragment fragment;
    private final SensorManager sensors;
    /**
     * Frame timestamp in nanoseconds; each step adds 100_000_000 ns (100 ms), so the first frame
     * carries 100_000_001.
     */
    private long time = 1;
    private Vector3 at = new Vector3(0, EYE, 0);
    /**
     * Route height in metres that step turns into a pressure reading; it starts at 0, which reads
     * 1013.0 hPa.
     */
    private double height;

    public RouteWalker(ArNavigationFragment fragment, SensorManager sensors) {
        this.fragment = fragment;
        this.sensors = sensors;
    }

    /** One step: a frame (with the trackables given) and a pressure reading; then 100 ms pass. */
    public void step(Object... trackables) {
        time += 100_000_000L;
        Frame frame = new Frame(time, new Pose(new float[]{at.x, at.y, at.z}, new float[]{0, 0, 0, 1}), TrackingState.TRACKING)
                .setPointCloud(new float[4 * 100]);
        for (Object trackable : trackables) {
            frame.addUpdatedTrackable(trackable);
        }
        ArSceneView view = fragment.getArFragment().getArSceneView();
        view.getSession().setFrame(frame);
        view.doFrame(time);
        // 8.3 m a hectopascal near the ground (the SDK's scale height).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_PRESSURE))
                .setTimestamp(time).setValues(new float[]{(float) (1013.0 - height / 8.3)}).build());
        // Robolectric's main-thread queue and the real clock are advanced separately: idleFor runs
        // posted work for 100 ms of simulated time, and the sleep lets the real-time timer see 100
        // ms pass. An interrupt fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Looks steadily at the marker image (1 m ahead) until navigation starts. */
    public void findMarker() {
        AugmentedImage image = new AugmentedImage(0, "umeda_central_marker", new Pose(new float[]{0, 0, -1}, new float[]{0, 0, 0, 1}), TrackingState.TRACKING);
        // Stops once the navigation overlay exists, or after 40 steps (4 s). walk reads points
        // from that overlay, so it needs navigation to have started here.
        for (int i = 0; i < 40 && fragment.getNavigationOverlay() == null; i++) {
            step(image);
        }
    }

    /**
     * A segment counts as a ride when the route heights at its two ends differ by more than 1 m.
     * Indexes of −1 or past the last point are never rides, so callers can ask about neighbouring
     * segments without bounds checks.
     */
    private static boolean ride(List<AnchorHolder> points, int segment) {
        return segment >= 0 && segment + 1 < points.size() && Math.abs(points.get(segment + 1).target.height - points.get(segment).target.height) > 1;
    }

    /**
     * Walks the placed path until the condition holds or the path ends and 5 s more have passed:
     * 4 m a step on the level, 0.9 m on a ride (stairs, escalator), on the segment after it and on
     * the last 8 m before it, with the pressure following the route's heights.
     */
    public void walk(BooleanSupplier until) {
        List<AnchorHolder> points = fragment.getNavigationOverlay().getPoints();
        // The loop's update clause is step(), so every move, including one that lands on a point,
        // is followed by exactly one frame, and `until` is checked before each move.
        for (int segment = 0; segment + 1 < points.size() && !until.getAsBoolean(); step()) {
            AnchorHolder from = points.get(segment);
            AnchorHolder to = points.get(segment + 1);
            Vector3 start = Vector3.add(from.anchorNode.getWorldPosition(), new Vector3(0, EYE, 0));
            Vector3 end = Vector3.add(to.anchorNode.getWorldPosition(), new Vector3(0, EYE, 0));
            Vector3 way = Vector3.subtract(end, at);
            // Because && binds tighter than ||, the 8 m limit applies only when the next segment
            // is a ride. A current or previous ride slows the pace at any distance. Example: 20 m
            // before a stair the pace is 4 m; within 8 m of it the pace drops to 0.9 m.
            float pace = ride(points, segment) || ride(points, segment - 1) || ride(points, segment + 1) && way.length() < 8 ? 0.9f : 4f;
            // Snaps `at` exactly onto the point when it is within one pace, then moves on to the
            // next segment. Any leftover part of the pace is dropped, not carried over.
            if (way.length() <= pace) {
                at = end;
                segment++;
            } else {
                at = Vector3.add(at, way.normalized().scaled(pace));
            }
            // Fraction of the segment covered, capped at 1. Example: 6 m along a 10 m segment
            // gives 0.6.
            float done = Math.min(1, Vector3.subtract(at, start).length() / Vector3.subtract(end, start).length());
            // Straight-line height interpolation. Right after a point is reached, from and to
            // still name the finished segment, so done is 1 and height becomes that segment's end
            // height.
            height = from.target.height + (to.target.height - from.target.height) * done;
        }
        // After the path ends, up to 50 more steps (5 s) are allowed for the condition to hold.
        for (int i = 0; i < 50 && !until.getAsBoolean(); i++) {
            step();
        }
    }
}
