/*
 * Drives LightIDFragment end to end under Robolectric, recording every listener callback as one
 * string in a shared list that next() waits on and drains from the front. Most tests first resume
 * past the licence check with behindLicence, then start, search or stop navigation and compare
 * events in order. The navigation fragment, content pages and dialogs are found by what occupies
 * the content view or the fragment manager at that moment. The teardown stops the local server,
 * forgets the licence state and sets ArCoreApk back to supported-and-installed, so one test's
 * availability setting cannot carry into the next.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import static com.zennolor.lightid.sdk.embedded.LicencedStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.ar.core.ArCoreApk;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.LicencedStart;
import com.zennolor.lightid.sdk.embedded.LicencedState;
import com.zennolor.lightid.sdk.embedded.SDKInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.PrefsUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.TwoButtonPopupDialog;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import lidpf.WebServiceStandIn;

/** Route search, start, stop and the content pages (N2, N3, N5, N6) through LightIDFragment, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class ARNavigationJobsTest implements SDKEventListener, RouteSearchEventListener, ARNavigationEventListener {
    /**
     * Callbacks may be added from other threads, so the list is synchronized; removing from index
     * 0 makes assertions see events in the order they arrived.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private WebServiceStandIn server;
    private FragmentActivity activity;
    private LightIDFragment fragment;

    @Before
    public void start() throws Exception {
        server = WebServiceStandIn.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // English is what makes every page URL asserted below end in arnavi_language=en.
        fragment = LightIDFragment.newInstance(new LightIDConfiguration("", "", null), LanguageAttribute.English);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LicencedState.forget();
        ArCoreApk.setAvailability(ArCoreApk.Availability.SUPPORTED_INSTALLED);
    }

    /**
     * Each callback flattens its result to one string, error code first, so a whole event is
     * checked with one assertEquals.
     */
    @Override public void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo) { events.add("resumed " + errorInfo.getErrorCode()); }
    @Override public void onResponseFromID(ErrorInfo errorInfo, JSONArray responses) { }
    @Override public void onSearchRouteFinished(ErrorInfo errorInfo, Map<String, Object> map) {
        events.add("found " + errorInfo.getErrorCode() + " " + map.get("unreachableNotice"));
    }
    @Override public void onUnreachableNoticeClosed(ErrorInfo errorInfo) { events.add("noticeClosed " + errorInfo.getErrorCode()); }
    @Override public boolean onArrived(ErrorInfo errorInfo) { return false; }
    @Override public void onStartARNavigationFinished(ErrorInfo errorInfo, Map<String, Object> map) {
        // The map may be null, as on the install request case, which records the literal "null".
        events.add("started " + errorInfo.getErrorCode() + " " + (map == null ? null : map.get("navigationStartType")));
    }
    @Override public void onStopARNavigationFinished(ErrorInfo errorInfo) { events.add("stopped " + errorInfo.getErrorCode()); }

    /** The next event, waited for. */
    private String next() {
        // Blocks, idling the loopers, until some event exists, then takes the oldest; an
        // unexpected extra event shifts every later assertion by one.
        idleUntil("an event", () -> !events.isEmpty());
        return events.remove(0);
    }

    private void behindLicence() throws Exception {
        // With helpChecked set, resume skips the help page that the last test shows on first
        // resume and goes straight to the licence check.
        PrefsUtil.setFlag(activity, "helpChecked", true);
        LicencedStart start = new LicencedStart(fragment, this);
        fragment.resume(new ErrorInfo(), start);
        // The LicencedStart passed to resume is completed here against the server, and the resumed
        // event with LID-00000000 must be the first one recorded.
        start.pass(activity, server);
        assertEquals("resumed LID-00000000", next());
    }

    /** Starts navigation from the stand-in's departure document, with the destination and route given or to be chosen. */
    private void startFromServer(String destinationID, String routeID) {
        Map<String, Object> params = new HashMap<>();
        // Only the departure document is always given; with destinationID null the destination and
        // route are picked in dialogs instead.
        params.put("departureInfoUri", server.url() + "/route/departure_umeda.json");
        if (destinationID != null) {
            params.put("destinationID", destinationID);
            params.put("routeID", routeID);
        }
        ErrorInfo errorInfo = new ErrorInfo();
        fragment.startARNavigationAsync(errorInfo, params, android.R.id.content, new ARNavigationConfiguration(), this);
        // This code only says the request was accepted; the outcome arrives later through
        // onStartARNavigationFinished.
        assertEquals("LID-00000000", errorInfo.getErrorCode());
    }

    private void choose(int item, String... items) {
        // Waits for the latest AlertDialog to be showing, requires its item labels, joined by
        // commas, to equal the expected ones exactly, then clicks the item at the given index.
        idleUntil("a choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.join(",", items), String.join(",", shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
    }

    private Fragment navigation() {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null once the navigation fragment no longer occupies the content view, which is how the
        // tests tell that navigation ended.
        return top instanceof ArNavigationFragment ? top : null;
    }

    /** The content page on show, or null; its close button is pressed when close is true. */
    private String page(boolean close) {
        // Idling first lets pending visibility changes and page loads land before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (fragment.requireView().findViewById(R.id.contentView).getVisibility() != View.VISIBLE) {
            return null;
        }
        // Reports the URL last loaded into the WebView, which stays set even after the page is
        // closed, hence the visibility check above.
        String url = shadowOf((android.webkit.WebView) fragment.requireView().findViewById(R.id.contentWebView)).getLastLoadedUrl();
        if (close) {
            fragment.requireView().findViewById(R.id.closeButton).performClick();
        }
        return url;
    }

    @Test
    public void routeSearchInBothModes() throws Exception {
        behindLicence();
        // Server download: the departure document, then the chosen route's correction and route files.
        startFromServer(null, null);
        // The first choice is the destination, the second its route; the counts below show the
        // chosen route's correction and route files were each fetched exactly once.
        choose(0, "Grand Front Osaka", "Hankyu Osaka-umeda Station");
        choose(0, "Via the stairs", "Via the escalator");
        assertEquals("started LID-00000000 ARNavigation", next());
        assertEquals(1, server.count("/route/correction_umeda.json"));
        assertEquals(1, server.count("/route/route_grand_front.json"));
        assertTrue(navigation() != null);

        // Simple: the list in hand; a destination without routes gives its notice page.
        fragment.stopARNavigationAsync(new ErrorInfo());
        assertEquals("stopped LID-00000000", next());
        // org.json accepts single quotes. The empty routeList makes the destination unreachable,
        // so its notice is returned with the language appended: "…?area=umeda" becomes
        // "…?area=umeda&arnavi_language=en".
        JSONObject list = new JSONObject("{'destinationType':1,'destinations':[{'destinationID':'D9','destinationName':{'default':'en','en':'Closed'},"
                + "'routeList':[],'unreachableNotice':'https://h/n.html?area=umeda'}]}");
        fragment.searchRouteAsync(new ErrorInfo(), list, null, activity, this);
        choose(0, "Closed");
        assertEquals("found LID-00000000 https://h/n.html?area=umeda&arnavi_language=en", next());
        // Closing the notice page fires onUnreachableNoticeClosed, after which no page is visible.
        assertEquals("https://h/n.html?area=umeda&arnavi_language=en", page(true));
        assertEquals("noticeClosed LID-00000000", next());
        assertNull(page(false));
    }

    @Test
    public void arCoreAvailabilityDecidesTheStart() throws Exception {
        behindLicence();
        // Unsupported: the route's alternative page; closing it stops the navigation.
        ArCoreApk.setAvailability(ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE);
        // Destination and route are given, so no dialogs appear; an unsupported device starts as
        // Alternative and shows the route's alternative page from the server.
        startFromServer("D1", "R1");
        assertEquals("started LID-00000000 Alternative", next());
        // Closing the alternative page is enough to end the navigation and report a stop.
        assertEquals(server.url() + "/pages/alternative.html", page(true));
        assertEquals("stopped LID-00000000", next());

        // Not installed: the install is requested, at most once a day; then the alternative page.
        ArCoreApk.setAvailability(ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED);
        // The install request count is read first so later checks are relative to it.
        int requests = ArCoreApk.getInstallRequestCount();
        startFromServer("D1", "R1");
        // On the first start with ARCore not installed, the report carries ANV-30011005 and no
        // map, and exactly one install request is made.
        assertEquals("started ANV-30011005 null", next());
        assertEquals(requests + 1, ArCoreApk.getInstallRequestCount());
        fragment.stopARNavigationAsync(new ErrorInfo());
        assertEquals("stopped LID-00000000", next());
        // Starting again right away makes no new install request and falls back to the Alternative
        // page, with no navigation fragment on top.
        startFromServer("D1", "R1");
        assertEquals("started LID-00000000 Alternative", next());
        assertEquals(requests + 1, ArCoreApk.getInstallRequestCount());
        assertTrue(page(false) != null);
        assertNull(navigation());
    }

    @Test
    public void stopBackAndExitDialogEndTheNavigation() throws Exception {
        behindLicence();
        startFromServer("D1", "R1");
        assertEquals("started LID-00000000 ARNavigation", next());
        fragment.stopARNavigationAsync(new ErrorInfo());
        assertEquals("stopped LID-00000000", next());
        assertNull(navigation());

        // BACK asks in the exit dialog; its finish button (left) ends the navigation.
        startFromServer("D1", "R1");
        assertEquals("started LID-00000000 ARNavigation", next());
        // BACK is sent as an ACTION_UP event to the navigation fragment's own view.
        navigation().requireView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleUntil("the exit dialog", () -> exitDialog() != null);
        exitDialog().findViewById(R.id.subButton).performClick();
        assertEquals("stopped LID-00000000", next());
        assertNull(navigation());
    }

    private android.app.Dialog exitDialog() {
        // The first TwoButtonPopupDialog whose Dialog has been created, or null before it is
        // shown.
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TwoButtonPopupDialog)
                .map(f -> ((DialogFragment) f).getDialog()).filter(d -> d != null).findFirst().orElse(null);
    }

    @Test
    public void helpPageOnFirstResumeThenTheSdkStarts() {
        // No helpChecked flag is set here and the test itself is the listener, so the help page
        // comes before the SDK starts.
        fragment.resume(new ErrorInfo(), this);
        idleUntil("the help page", () -> page(false) != null);
        // The help page also carries arnavi_language=en; closing it hides the content view.
        assertEquals("https://arnavi-help.example/help/index.html?arnavi_language=en", page(true));
        assertNull(page(false));
        // Closing the help starts the SDK, which from the start ends at the licence check.
        assertTrue(next().startsWith("resumed LID-3"));
    }
}
