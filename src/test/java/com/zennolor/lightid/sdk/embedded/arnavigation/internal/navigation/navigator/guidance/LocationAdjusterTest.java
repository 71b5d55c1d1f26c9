/*
 * Exercises LocationAdjuster directly with a Sceneform camera. Each sample moves and turns the
 * camera, then passes a fixed straight path and the camera pose to update. The returned Result
 * carries heading, offPath and position. The adjuster keeps state between updates, so each
 * scenario calls reset first, and the order of samples decides the outcome.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model.Coordinate;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules HeadingModule applies: the heading correction and leaving the path. */
@RunWith(RobolectricTestRunner.class)
public class LocationAdjusterTest {
    /**
     * One camera is reused by every sample; only its world position and rotation are changed.
     */
    private final Camera camera = new ArSceneView(RuntimeEnvironment.getApplication()).getScene().getCamera();
    private final LocationAdjuster adjuster = new LocationAdjuster();

    /**
     * Puts the camera at height 0 at (x, z), facing the given direction with +Y as up, and runs
     * one update against a newly built path.
     */
    private LocationAdjuster.Result at(float x, float z, Vector3 facing) {
        camera.setWorldPosition(new Vector3(x, 0, z));
        camera.setWorldRotation(Quaternion.lookRotation(facing, Vector3.up()));
        return adjuster.update(path(), camera.getWorldPosition(), camera);
    }

    /**
     * Four points 20 m apart along −Z (z = 0, −20, −40, −60). All share the coordinate (0, 0, 0),
     * so only their scene positions differ.
     */
    private static List<AnchorHolder> path() {
        List<AnchorHolder> points = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AnchorNode node = new AnchorNode();
            node.setWorldPosition(new Vector3(0, 0, -20 * i));
            points.add(new AnchorHolder(node, new Coordinate(0, 0, 0)));
        }
        return points;
    }

    @Test
    public void turnsThePathTowardsTheWalkAndTellsWhenItIsLeft() {
        // Walking 10 degrees to the right of the path (along -Z), measured over 15 m stretches:
        // the heading turns the path 0.7 of the way towards the walk.
        adjuster.reset();
        // Unit direction 10° off −Z toward +X, about (0.174, 0, −0.985).
        Vector3 walk = new Vector3((float) Math.sin(Math.toRadians(10)), 0, (float) -Math.cos(Math.toRadians(10)));
        float heading = 0;
        // 41 samples, 1 m apart, starting 2 m along the path; only the heading from the last
        // sample is kept.
        for (int step = 0; step <= 40; step++) {
            heading = at(walk.x * step, -2 + walk.z * step, walk).heading;
        }
        // 0.7 × 10° = 7°, checked as 6.9 ± 0.3.
        assertEquals(6.9, heading, 0.3);

        // 15 m beside the path, looking away twice: off the path; back on it, looking along it
        // twice: on it again.
        adjuster.reset();
        // offPath flips only after two samples in a row agree, so both the change to off and the
        // change back lag by one sample.
        assertFalse(at(15, -10, Vector3.right()).offPath);
        assertTrue(at(15, -11, Vector3.right()).offPath);
        assertTrue(at(1, -12, Vector3.forward()).offPath);
        assertFalse(at(1, -13, Vector3.forward()).offPath);
    }

    @Test
    public void standingStillKeepsThePosition() {
        adjuster.reset();
        LocationAdjuster.Result result = null;
        // After the move to −3, the camera stays in place for three samples.
        for (float z : new float[]{-2, -3, -3, -3}) {
            result = at(0, z, Vector3.forward());
        }
        // The reported position stays at z = −3 instead of creeping along the path.
        assertEquals(-3, result.position.z, 1e-3);
    }
}
