/*
 * Checks that ArPathRenderer turns a route of latitude, longitude and height entries into scene
 * anchors. An ArFragment is hosted in a Robolectric activity and fed one tracking frame before
 * place is called. The assertions then read anchor world positions and segment lengths straight
 * after the call, so they rely on place finishing its work inside that call.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.ArFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArPathRendererTest {
    /**
     * Builds a pose at the given position with the identity rotation quaternion (x, y, z, w = 0,
     * 0, 0, 1), so only translation varies between poses.
     */
    private static Pose at(float x, float y, float z) {
        return new Pose(new float[]{x, y, z}, new float[]{0, 0, 0, 1});
    }

    @Test
    public void placesTheRouteScaledFromItsFirstPoint() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArFragment arFragment = new ArFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, arFragment).commitNow();
        // The session is given a tracking frame and one doFrame pass before place runs, so the
        // scene has a current camera state when the route is placed.
        arFragment.getArSceneView().getSession().setFrame(new Frame(1, at(0, 1.5f, 0), TrackingState.TRACKING));
        arFragment.getArSceneView().doFrame(1);

        // 0.001 degrees north (110.927 m on the plane), a repeat that is dropped, then 0.0011
        // degrees east (100.770 m) and 2 m up; the plane distances are scaled by 0.96.
        List<double[]> route = new ArrayList<>(Arrays.asList(new double[]{34.7025, 135.4959, 0},
                new double[]{34.7035, 135.4959, 0}, new double[]{34.7035, 135.4959, 0}, new double[]{34.7035, 135.4970, 2}));
        ArPathRenderer path = new ArPathRenderer(activity);
        // Four route entries go in, but the third repeats the second, so three points are
        // expected: first, north and east, which makes two segments.
        path.place(at(0, 0.8f, 0), arFragment, route, 0f);

        assertEquals(3, path.getPoints().size());
        assertEquals(34.7035, path.getLastPoint().target.latitude, 0);
        Vector3 first = path.getFirstPoint().anchorNode.getWorldPosition();
        Vector3 north = path.getPoints().get(1).anchorNode.getWorldPosition();
        Vector3 east = path.getLastPoint().anchorNode.getWorldPosition();
        // The first anchor sits at scene height 0 even though the pose passed to place is 0.8 m
        // up, so the route's own heights are measured from there.
        assertEquals(0f, first.y, 1e-4);
        // North is +Z and east is -X in the scene; later points sit 0.8 m below the first.
        assertEquals(110.927 * 0.96, north.z - first.z, 0.02);
        assertEquals(-0.8f, north.y, 1e-4);
        assertEquals(-100.770 * 0.96, east.x - north.x, 0.02);
        assertEquals(2 * 0.96, east.y - north.y, 1e-3);
        // Segment lengths are three-dimensional: 110.927 × 0.96 ≈ 106.49 m across with a 0.8 m
        // drop, then 100.770 × 0.96 ≈ 96.74 m across with a 1.92 m rise.
        assertEquals(Math.hypot(110.927 * 0.96, 0.8), path.getSegments().get(0).length, 0.02);
        assertEquals(Math.hypot(100.770 * 0.96, 1.92), path.getSegments().get(1).length, 0.02);
    }
}
