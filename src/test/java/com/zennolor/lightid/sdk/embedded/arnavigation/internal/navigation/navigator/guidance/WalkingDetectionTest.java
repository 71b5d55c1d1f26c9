/*
 * Tests the walking-warning states and MovementTracker. Each WalkingDetectionBase update takes the
 * distance moved in one second plus the listener, and returns the state to use next. It calls
 * setNavigating when the warning starts or ends. A dynamic proxy records every setNavigating
 * argument in `warnings`, so the number of entries counts those changes.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WalkingDetectionTest {
    private final List<Object> warnings = new ArrayList<>();
    /**
     * Proxy for ArrivalListener: only setNavigating is recorded, and every method returns null.
     */
    private final ArrivalListener listener = (ArrivalListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ArrivalListener.class}, (proxy, method, args) -> {
                if (method.getName().equals("setNavigating")) warnings.add(args[0]);
                return null;
            });

    /** The number of one-second moves of 1 m until the warning, and of stops until it ends. */
    private int[] movesAndStops(ARNavigationConfigurationLevel level) {
        // The None level starts from NoCheckState; every other level starts from NotWarningState.
        WalkingDetectionBase state = level == ARNavigationConfigurationLevel.None
                ? NoCheckState.forLevel(level) : NotWarningState.forLevel(level);
        int moves = 0;
        // Moves of 1 m are sent until the first change is recorded, capped at 10. For None the cap
        // is reached, which is why 10 is expected.
        while (warnings.isEmpty() && moves < 10) {
            state = state.update(1.0f, listener);
            moves++;
        }
        int stops = 0;
        // Stops of 0.1 m are then sent while exactly one change has been recorded, that is, until
        // a second call ends the warning, capped at 10.
        while (warnings.size() == 1 && stops < 10) {
            state = state.update(0.1f, listener);
            stops++;
        }
        // Cleared so the next call starts with an empty record.
        warnings.clear();
        return new int[]{moves, stops};
    }

    @Test
    public void warnsOfWalkingAfterTheMovesOfItsLevel() {
        assertEquals(1, movesAndStops(ARNavigationConfigurationLevel.High)[0]);
        // Each call builds a new state and runs the move phase again before counting stops.
        assertEquals(5, movesAndStops(ARNavigationConfigurationLevel.High)[1]);
        assertEquals(3, movesAndStops(ARNavigationConfigurationLevel.Mid)[0]);
        assertEquals(3, movesAndStops(ARNavigationConfigurationLevel.Mid)[1]);
        assertEquals(5, movesAndStops(ARNavigationConfigurationLevel.Low)[0]);
        assertEquals(1, movesAndStops(ARNavigationConfigurationLevel.Low)[1]);
        assertEquals(10, movesAndStops(ARNavigationConfigurationLevel.None)[0]);

        // A stop in between starts the count again; a move of 5 m or more warns at once.
        WalkingDetectionBase state = NotWarningState.forLevel(ARNavigationConfigurationLevel.Low);
        // At Low, which needs five moves: two moves, then a 0.2 m stop that resets the count, then
        // four moves, one short of five, so no warning is sent.
        for (float distance : new float[]{1, 1, 0.2f, 1, 1, 1, 1}) {
            state = state.update(distance, listener);
        }
        assertEquals(0, warnings.size());
        // A single 5 m move warns at once.
        state.update(5.0f, listener);
        assertEquals(true, warnings.get(0));
    }

    @Test
    public void stepsZigzaggingAcrossStraightAheadAreNormal() {
        // An anonymous subclass with no overrides, so the tracker's own logic runs.
        MovementTracker tracker = new MovementTracker() { };
        Vector3 at = Vector3.zero();
        for (int i = 0; i < 10; i++) {
            // Headings alternate between +5° and −5° around +Z in 2 m steps, so each step moves
            // about ±0.174 m in x and 1.992 m in z.
            double turn = Math.toRadians(i % 2 == 0 ? 5 : -5);
            at = Vector3.add(at, new Vector3((float) (2 * Math.sin(turn)), 0, (float) (2 * Math.cos(turn))));
            Map<String, Object> info = new HashMap<>();
            // computeCorrection reports the movement type through info under "PC_MOVEMENT_TYPE",
            // and it must never be Abnormal.
            tracker.computeCorrection(at, info);
            assertNotEquals("step " + i, MovementTracker.MovementType.Abnormal, info.get("PC_MOVEMENT_TYPE"));
        }
    }
}
