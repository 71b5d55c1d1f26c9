/*
 * Walks a whole route under Robolectric: a pressure sensor is added, a route is chosen in simple
 * mode from bundled asset files, navigation starts with those assets passed in directly, and a
 * RouteWalker then feeds frames and sensor readings until arrival is reported. screen() flattens
 * the header texts, open popup messages and walking warning into one string per step. The
 * assertions on those strings require the distance never to rise by more than 2 m, the minutes to
 * follow the metres at 80 per minute, and the stairs instruction, walking warning and arrival
 * popup to appear. The animator duration scale is set to 0 for the test and restored to 1
 * afterwards.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.LicencedStart;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.RouteWalker;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** Guidance while navigating (N4), on frames and pressure readings, for the app's route with its stairs. */
@RunWith(RobolectricTestRunner.class)
public class NavigationGuidanceTest {
    /**
     * Created inside the test and used by asset() and screen().
     */
    private FragmentActivity activity;

    @After
    public void tearDown() throws Exception {
        // The scale is global, so it is set back to 1 for whatever runs later in the same process.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
    }

    private JSONObject asset(String name) throws Exception {
        // With the \A delimiter the whole asset is a single token, so next() returns the full file
        // as one string.
        try (Scanner scanner = new Scanner(activity.getAssets().open("RouteData/" + name), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** The header texts and the popups' messages on show, with the walking warning. */
    private String screen(ArNavigationFragment navigation) {
        StringBuilder s = new StringBuilder();
        // Distance then remaining time, each followed by a space, so split(" ") later gives metres
        // at index 0 and minutes at index 1.
        for (int id : new int[]{R.id.distance_text_view, R.id.remaining_time_text_view}) {
            s.append(((TextView) navigation.requireView().findViewById(id)).getText()).append(' ');
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose Dialog exists contribute, each message wrapped in
            // brackets so tests can match "[…]".
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                s.append('[').append(((TextView) ((DialogFragment) f).getDialog().findViewById(R.id.messageTextView)).getText()).append("] ");
            }
        }
        return s.append(navigation.getWalkingWarningView().getVisibility() == View.VISIBLE ? "walking!" : "").toString();
    }

    @Test
    public void guidesAlongTheRouteToArrival() throws Exception {
        // The path's arrows move forever; with animations at once the looper can run dry.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // RouteWalker is later given this SensorManager, which now has a pressure sensor to report
        // from.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        Fragment host = new Fragment();
        // A view-less host fragment is handed to startARNavigationAsync; the navigation fragment
        // itself goes into the content view.
        activity.getSupportFragmentManager().beginTransaction().add(host, null).commitNow();
        ARNavigationManager manager = new ARNavigationManager(activity, "");
        manager.setLanguageAttribute(LanguageAttribute.English);
        manager.resume();

        // As the app does (Simple mode): the spot's route chosen, which names the correction file; then the route.
        List<Object> seen = Collections.synchronizedList(new ArrayList<>());
        // destinationID D1 is given, so only the route is chosen, by clicking the first item of
        // the dialog.
        manager.searchRouteAsync(new ErrorInfo(), asset("destinations_umeda.json"), new HashMap<>(Collections.singletonMap("destinationID", "D1")), activity, new RouteSearchEventListener() {
            @Override public void onSearchRouteFinished(ErrorInfo errorInfo, Map<String, Object> map) { seen.add(map.get("locationCorrectData")); }
            @Override public void onUnreachableNoticeClosed(ErrorInfo errorInfo) { }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        LicencedStart.idleUntil("the route", () -> seen.contains("app://correction_umeda.json"));
        Map<String, Object> params = new HashMap<>();
        // Each pair maps a start parameter to an asset parsed as JSON.
        for (String[] p : new String[][]{{"departureInfo", "departure_umeda.json"}, {"destinationList", "destinations_umeda.json"}, {"routeInfo", "route_grand_front.json"}}) {
            params.put(p[0], asset(p[1]));
        }
        params.put("destinationID", "D1");
        params.put("routeID", "R1");
        params.put("routeType", 1);
        ErrorInfo errorInfo = new ErrorInfo();
        manager.startARNavigationAsync(errorInfo, params, host, android.R.id.content, new ARNavigationConfiguration(), new ARNavigationEventListener() {
            @Override public boolean onArrived(ErrorInfo e) {
                seen.add("arrived " + e.getErrorCode());
                return false;
            }
            @Override public void onStartARNavigationFinished(ErrorInfo e, Map<String, Object> map) { seen.add("started " + e.getErrorCode()); }
            @Override public void onStopARNavigationFinished(ErrorInfo e) { }
        }, () -> ARNavigationManager.NavigatorStatus.OK, new ARNavigationManager.NavigationCallback() { });
        assertEquals("LID-00000000", errorInfo.getErrorCode());
        LicencedStart.idleUntil("the start", () -> seen.contains("started LID-00000000"));
        ArNavigationFragment navigation = (ArNavigationFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        RouteWalker walker = new RouteWalker(navigation, sensors);
        walker.findMarker();
        // The route file's points become 11 points in the overlay.
        assertEquals(11, navigation.getNavigationOverlay().getPoints().size());
        assertTrue(screen(navigation), screen(navigation).contains("[AR navigation starts. Follow the path.]"));
        // The guidance begins 3 s after the start; the header then shows metres and minutes to go.
        LicencedStart.idleUntil("the guidance", () -> screen(navigation).matches("\\d+ .*"));
        List<String> screens = new ArrayList<>();
        // The lambda records the screen on each step and returns true once onArrived has been
        // recorded.
        walker.walk(() -> {
            screens.add(screen(navigation));
            return seen.contains("arrived LID-00000000");
        });
        String all = String.join("\n", screens);
        // The header counts down: metres to go, and minutes at 80 m a minute. The correction at the
        // end of a ride may move the path back by a metre or two.
        List<Integer> metres = new ArrayList<>(Collections.singletonList(Integer.MAX_VALUE - 2));
        for (String[] header : screens.stream().map(h -> h.split(" ")).filter(h -> h[0].matches("\\d+")).toArray(String[][]::new)) {
            assertTrue(all, Integer.parseInt(header[0]) <= metres.get(metres.size() - 1) + 2);
            // Minutes must be metres / 80 rounded, give or take 1: 200 m gives round(2.5) = 3, so
            // 2 to 4 pass.
            assertEquals(all, Math.round(Integer.parseInt(header[0]) / 80f), Integer.parseInt(header[1]), 1);
            metres.add(Integer.parseInt(header[0]));
        }
        // The first reading above 150 m and the last below 60 m show the walk covered most of the
        // route.
        assertTrue(all, metres.get(1) > 150 && metres.get(metres.size() - 1) < 60);
        assertTrue(all, all.contains("[Go up the stairs.]"));
        assertTrue(all, all.contains("walking!"));
        // Arrival is taken within 10 m of the goal: the header is cleared and the arrival popup shows.
        LicencedStart.idleUntil("the arrival popup", () -> screen(navigation).contains("[You have arrived at your destination.]"));
        // After arrival both header fields show "ー" in place of numbers.
        assertTrue(screen(navigation), screen(navigation).startsWith("ー ー "));
    }
}
