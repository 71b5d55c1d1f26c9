/*
 * Feeds UpDownDetector a series of samples: camera position, path start, pressure height and the
 * ride segment. Each sample yields a NavigationTransition. create returns the detector to use for
 * the next sample, so step stores it back into the field every time. State such as baseHeight is
 * therefore read from whichever object is current.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import static org.junit.Assert.assertEquals;

import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model.Coordinate;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpDownDetectorTest {
    /**
     * Current detector, replaced by the return value of create on every step.
     */
    private UpDownDetector detector;

    /**
     * Coordinate receives (x, z, y), so its third value is the height, matching the scene's y.
     */
    private static AnchorHolder point(float x, float y, float z) {
        AnchorNode node = new AnchorNode();
        node.setWorldPosition(new Vector3(x, y, z));
        return new AnchorHolder(node, new Coordinate(x, z, y));
    }

    /** One sample: the camera at, the path start from, the pressure height, target index 1. */
    private NavigationTransition step(Vector3 at, Vector3 from, float height, RouteSegment ride, int orientation) {
        // Passes a zeroed three-float array, target index 1, and the fixed trailing arguments 1
        // and null on every call.
        detector = detector.create(at, from, height, new float[3], 1, ride, orientation, 1, null);
        return detector.getState();
    }

    @Test
    public void detectsRidesFromTheHeightsAtTheirStart() {
        // A stair rising 5 m over 10 m; the camera stands at its foot while the pressure rises.
        RouteSegment up = new RouteSegment(point(0, 0, 0), 2, point(0, 5, -10), 3);
        Vector3 foot = new Vector3(0, 0, 0);
        detector = UpDownDetectorFactory.createUpDownDetector("test");
        NavigationTransition seen = NavigationTransition.None;
        float height = 0;
        // The pressure height rises 5 cm per sample while the camera stays at the foot. The loop
        // stops at the first transition other than None, leaving `height` at the value that
        // triggered it, or after 300 samples (15 m).
        for (int i = 0; i < 300 && seen == NavigationTransition.None; i++) {
            height = i * 0.05f;
            seen = step(foot, foot, height, up, 1);
        }
        assertEquals(NavigationTransition.StayToUp, seen);
        // The ride is taken to have begun 2 m lower, where the rise started.
        assertEquals(height - 2.0f, detector.baseHeight, 1e-4);

        // At the top (5 m up) the walker steps off level: two level moves of 1.5 m end the ride.
        float top = detector.baseHeight + 5;
        seen = NavigationTransition.None;
        for (int i = 0; i < 30 && seen == NavigationTransition.None; i++) {
            // Each sample moves the camera 0.4 m further along −Z at y = 5, while the pressure
            // height stays at the top value.
            seen = step(new Vector3(0, 5, -10 - 0.4f * i), foot, top, up, 1);
        }
        assertEquals(NavigationTransition.UpToStay, seen);

        // Going down: the same rule on falling heights; a level walk reports nothing.
        RouteSegment down = new RouteSegment(point(0, 5, 0), 2, point(0, 0, -10), 3);
        Vector3 head = new Vector3(0, 5, 0);
        detector = UpDownDetectorFactory.createUpDownDetector("test");
        seen = NavigationTransition.None;
        for (int i = 0; i < 300 && seen == NavigationTransition.None; i++) {
            // The height falls 5 cm per sample from the top value, with the camera held at the
            // head of the descent.
            height = top - i * 0.05f;
            seen = step(head, head, height, down, -1);
        }
        assertEquals(NavigationTransition.StayToDown, seen);
        // Mirror of the climb: baseHeight is set 2 m above the height that triggered StayToDown.
        assertEquals(height + 2.0f, detector.baseHeight, 1e-4);

        // A fresh detector given a constant height, the last one reached, must report None for all
        // 300 samples.
        detector = UpDownDetectorFactory.createUpDownDetector("test");
        for (int i = 0; i < 300; i++) {
            assertEquals(NavigationTransition.None, step(head, head, height, down, -1));
        }
    }
}
