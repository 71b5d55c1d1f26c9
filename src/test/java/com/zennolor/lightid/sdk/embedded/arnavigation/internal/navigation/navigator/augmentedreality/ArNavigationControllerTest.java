/*
 * Builds a route of a given number of points, each 0.0001° of latitude north of the last from
 * 34.7, 135.5, and starts a new ArNavigationController on it each time. startNavigation must
 * accept the call synchronously; the listener's start report then carries an ANV code, or
 * LID-00000000 with start type ARNavigation once the AR fragment resumes on the main thread. The
 * route ID must match the route's RouteName, and the tests require counts of 2 and 200 points to
 * be accepted and 1 and 201 to be refused.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.NavigationStartType;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ArNavigationControllerTest {
    /**
     * JUnit creates a new test instance per test method, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Every start() call in a test reports here; each call takes one report off, in order.
     */
    private final BlockingQueue<Object[]> starts = new LinkedBlockingQueue<>();

    /** Starts navigation on a route of the given number of points and answers the start report. */
    private Object[] start(int pointCount, String routeId) throws Exception {
        JSONArray points = new JSONArray();
        for (int i = 0; i < pointCount; i++) {
            // Each point is [34.7 + i × 0.0001, 135.5, 0], about 11 m apart in latitude.
            points.put(new JSONArray().put(34.7 + i * 0.0001).put(135.5).put(0));
        }
        JSONObject route = new JSONObject().put("RouteName", "R1").put("DestinationName", "D1").put("RoutePoints", points);
        Map<String, Object> params = new HashMap<>();
        // The departure carries only normalVectorDirection, which is all this start needs.
        params.put("departureInfo", new JSONObject("{\"departure\":{\"normalVectorDirection\":90}}"));
        // The route is nested as AreaInfo → RouteInfo → route object.
        params.put("routeInfo", new JSONObject().put("AreaInfo", new JSONArray().put(new JSONObject().put("RouteInfo", new JSONArray().put(route)))));
        params.put("destinationID", "D1");
        params.put("routeID", routeId);
        // The final argument to startNavigation below is a Runnable that does nothing.
        params.put("routeType", 1);
        ArNavigationController controller = new ArNavigationController(activity);
        controller.setLanguage(LanguageAttribute.English);
        ErrorInfo error = new ErrorInfo();
        controller.startNavigation(error, android.R.id.content, null, params, new ARNavigationEventListener() {
            @Override public void onStopARNavigationFinished(ErrorInfo errorInfo) { }
            @Override public boolean onArrived(ErrorInfo errorInfo) { return false; }
            @Override public void onStartARNavigationFinished(ErrorInfo errorInfo, Map<String, Object> data) {
                starts.add(new Object[]{errorInfo.getErrorCode(), data == null ? null : data.get("navigationStartType")});
            }
        }, () -> { });
        assertTrue(error.isSucceeded());
        // An accepted route adds the AR fragment on the main thread; it reports the start once resumed.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 5 s and gives null if no report came.
        return starts.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void startsOnlyRoutesOfTwoTo200Points() throws Exception {
        // "R2" matches no RouteName, giving ANV-30011202 even though 5 points is within range.
        assertEquals("ANV-30011202", start(5, "R2")[0]);
        // 1 and 201 points are both refused with ANV-30011203; the bounds 2 and 200 are accepted
        // below.
        assertEquals("ANV-30011203", start(1, "R1")[0]);
        assertEquals("ANV-30011203", start(201, "R1")[0]);
        Object[] accepted = start(2, "R1");
        assertEquals("LID-00000000", accepted[0]);
        assertEquals(NavigationStartType.ARNavigation, accepted[1]);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ArNavigationFragment);
        assertEquals("LID-00000000", start(200, "R1")[0]);
    }
}
