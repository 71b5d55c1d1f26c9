package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

    private static final String DEPARTURE = "{'formatVersion':'1.0','departure':{'departureID':'S1','displayName':{'default':'ja','ja':'駅'},"
            + "'normalVectorDirection':90.0},'destinations':[{'destinationID':'D1','displayName':{'default':'ja','ja':'東口'},"
            + "'routeList':[{'routeID':'R1','displayName':{'default':'ja'},'routeFilePath':'https://h/r.json','routeType':2}]}]}";

    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private final RouteSearchEventListener listener = new RouteSearchEventListener() {
        @Override
        public void onSearchRouteFinished(ErrorInfo errorInfo, Map<String, Object> map) {
            results.add(new Object[]{errorInfo.getErrorCode(), map});
        }

        @Override
        public void onUnreachableNoticeClosed(ErrorInfo errorInfo) {
        }
    };

    @SuppressWarnings("unchecked")
    private Map<String, Object> next(String expectedCode) throws InterruptedException {
        Object[] result = results.poll(5, TimeUnit.SECONDS);
        assertEquals(expectedCode, result[0]);
        return (Map<String, Object>) result[1];
    }

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s.replace('\'', '"'));
    }

    @Test
    public void validatorNamesFirstFault() throws Exception {
        // A good document and its ANV codes are checked through ARNavigationManager (DepartureInfoTest).
        RouteValidator validator = RouteValidatorFactory.createValidator("1.0");
        JSONObject noDirection = json(DEPARTURE);
        noDirection.getJSONObject("departure").remove("normalVectorDirection");
        assertEquals(RouteValidationResult.NO_NORMAL_VECTOR_DIRECTION, validator.validateDeparture(noDirection));
        JSONObject noDefault = json(DEPARTURE);
        noDefault.getJSONObject("departure").getJSONObject("displayName").remove("default");
        assertEquals(RouteValidationResult.NO_DEPARTURE_DEFAULT_NAME, validator.validateDeparture(noDefault));
        // Names are required only when asked for.
        JSONObject unnamed = json("{'destinations':[{'destinationID':'D1'}]}");
        assertEquals(RouteValidationResult.OK, validator.validateDestinations(unnamed, false));
        assertEquals(RouteValidationResult.NO_DESTINATION_NAME, validator.validateDestinations(unnamed, true));
    }

    @Test
    public void serverDownloadSearchGivesRouteOrAnvCodes() throws Exception {
        RouteInfoExtractor search = RouteHandlerFactory.createHandler(DialogMode.ServerDownload);
        Map<String, Object> params = new HashMap<>();
        params.put("destinationID", "D1");
        assertEquals("LID-00000000", search.searchRoute(json(DEPARTURE), params, LanguageAttribute.English, null, listener).getErrorCode());
        Map<String, Object> map = next("LID-00000000");
        assertEquals("R1", map.get("routeID"));
        assertEquals("https://h/r.json", map.get("routeFilePath"));
        assertEquals(2, map.get("routeType"));

        params.put("destinationID", "D9");
        search.searchRoute(json(DEPARTURE), params, LanguageAttribute.English, null, listener);
        next("ANV-30011106");
        // A route without its file is reported too.
        JSONObject noFile = json(DEPARTURE);
        noFile.getJSONArray("destinations").getJSONObject(0).getJSONArray("routeList").getJSONObject(0).remove("routeFilePath");
        params.put("destinationID", "D1");
        search.searchRoute(noFile, params, LanguageAttribute.English, null, listener);
        next("ANV-30011203");
        // A list that fails validation is refused at once, with no listener call.
        assertEquals("ANV-30011105", search.searchRoute(json("{'destinations':[]}"), null, LanguageAttribute.English, null, listener).getErrorCode());
    }

    @Test
    public void simpleSearchPicksSingleRouteOrGivesUnreachableNotice() throws Exception {
        JSONObject list = json("{'destinationType':1,'destinations':["
                + "{'destinationID':'D1','destinationName':{'default':'ja','ja':'東口','en':'East exit'},"
                + "'routeList':[{'routeID':'R1','routeFilePath':'app://r1.json','locationCorrectData':'app://udi.json'}]},"
                + "{'destinationID':'D2','destinationName':{'default':'ja','ja':'西口'},'routeList':[],'unreachableNotice':'https://h/n.html'}]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        RouteInfoExtractor search = RouteHandlerFactory.createHandler(DialogMode.Simple);
        search.searchRoute(list, null, LanguageAttribute.English, activity, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Names show in the chosen language, falling back to the "default" language's entry.
        assertEquals("East exit", shadowOf(dialog).getItems()[0].toString());
        assertEquals("西口", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(0);
        Map<String, Object> map = next("LID-00000000");
        assertEquals("D1", map.get("destinationID"));
        assertEquals("R1", map.get("routeID"));
        assertEquals("app://r1.json", map.get("routeFilePath"));
        assertEquals(1, map.get("routeType"));
        assertEquals("app://udi.json", map.get("locationCorrectData"));

        Map<String, Object> params = new HashMap<>();
        params.put("destinationID", "D2");
        search.searchRoute(list, params, LanguageAttribute.English, activity, listener);
        map = next("LID-00000000");
        assertEquals("https://h/n.html", map.get("unreachableNotice"));
        assertFalse(map.containsKey("routeFilePath"));

        params.put("destinationID", "D9");
        search.searchRoute(list, params, LanguageAttribute.English, activity, listener);
        next("ANV-30011102");

        // Only destination type 1 is handled: another type is an invalid list, chosen or not.
        list.put("destinationType", 2);
        search.searchRoute(list, params, LanguageAttribute.English, activity, listener);
        next("ANV-30011105");
        search.searchRoute(list, null, LanguageAttribute.English, activity, listener);
        next("ANV-30011105");
    }

    @Test
    public void aDestinationLeftOutOfTheListDoesNotShiftTheChoice() throws Exception {
        // D1 has neither an English nor a "default" name, so only D2 is listed.
        JSONObject list = json("{'destinationType':1,'destinations':["
                + "{'destinationID':'D1','destinationName':{'ja':'東口'},'routeList':[{'routeID':'R1','routeFilePath':'app://r1.json'}]},"
                + "{'destinationID':'D2','destinationName':{'default':'ja','ja':'西口'},'routeList':[{'routeID':'R2','routeFilePath':'app://r2.json'}]}]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteHandlerFactory.createHandler(DialogMode.Simple).searchRoute(list, null, LanguageAttribute.English, activity, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(0);
        assertEquals("R2", next("LID-00000000").get("routeID"));
    }
}
