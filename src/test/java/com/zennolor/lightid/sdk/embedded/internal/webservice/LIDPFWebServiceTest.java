/*
 * Runs the web-service client against a local server under an active licence. Each test starts the
 * server, gets an authenticator and database helper from the licensed state, and builds the
 * ApiService; afterwards it stops the server and forgets the state. Work the client runs in the
 * background goes to static executors, and drain waits for them. Request counts on the server show
 * when the client asked and when it used its cache. The tests cover ID conversion, the
 * service-list sync, access-log upload and deletion, and how unauthorized and refused-activation
 * answers leave the authenticator inactive.
 */
package com.zennolor.lightid.sdk.embedded.internal.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.Authenticator;
import com.zennolor.lightid.sdk.embedded.LicencedState;
import com.zennolor.lightid.sdk.embedded.LightIdDatabaseHelper;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ID2LinkConverter;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AccessLogTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.LicenseStore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lidpf.WebServiceStandIn;

/** The SDK's web-service client against the stand-in, behind the licence (LicencedState). */
@RunWith(RobolectricTestRunner.class)
public class LIDPFWebServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private WebServiceStandIn server;
    private Authenticator authenticator;
    private LightIdDatabaseHelper dbHelper;
    private ApiService service;

    @Before
    public void start() throws Exception {
        // Order matters: the authenticator is bound to this server, and the helper and service are
        // built on the state it leaves.
        server = WebServiceStandIn.start();
        authenticator = LicencedState.activeAuthenticator(context, server);
        dbHelper = LicencedState.database(context);
        service = ApiService.create(context, authenticator, dbHelper);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LicencedState.forget();
    }

    /** Waits for what the client queued on one of its single-thread executors. */
    private static void drain(String executor) throws Exception {
        // The executors are static fields, read with a null receiver. On a single-thread executor,
        // an empty task runs only after everything queued before it, so waiting on its future
        // waits for that work.
        Field field = LIDPFWebService.class.getDeclaredField(executor);
        field.setAccessible(true);
        ((ExecutorService) field.get(null)).submit(() -> { }).get();
    }

    /**
     * Converts one FrameID with branch 2 and gives sorted "serviceId redirectURI" strings, so
     * results from several services compare as one list.
     */
    private static List<String> convert(ID2LinkConverter converter, String id) throws Exception {
        Map<String, Object> frameId = new HashMap<>();
        frameId.put("decodeType", DecodeType.FrameID);
        frameId.put("ID", id);
        frameId.put("SUB_ID", "2");
        List<String> links = new ArrayList<>();
        for (ConvertResult result : converter.createConverters(10, 0, 0, frameId)) {
            JSONArray array = result.getConvertedArray();
            for (int i = 0; i < array.length(); i++) {
                links.add(result.getConfig().getServiceId() + " " + array.getJSONObject(i).getString("redirectURI"));
            }
        }
        Collections.sort(links);
        return links;
    }

    @Test
    public void decodedIdsAreConvertedByTheServerThenFromTheCache() throws Exception {
        // The constructor is not public, so it is reached through reflection.
        Constructor<ID2LinkConverter> constructor = ID2LinkConverter.class.getDeclaredConstructor(
                Authenticator.class, LightIdDatabaseHelper.class, SDKMode.class, ApiService.class);
        constructor.setAccessible(true);
        ID2LinkConverter converter = constructor.newInstance(authenticator, dbHelper, SDKMode.Online, service);
        String url = server.url();

        // The first ID is not cached, so the server's convertURI endpoint answers it.
        assertEquals(Arrays.asList("S1 " + url + "/contents/123"), convert(converter, "123"));
        assertEquals(1, server.count("/api/v1/sdk/convertURI"));
        // The convertList request is queued after that answer on convertExecutor, so it is counted
        // only once drained.
        drain("convertExecutor");
        assertEquals(1, server.count("/api/v1/sdk/convertList"));
        // The cache that convertList filled answers a different ID, and the same one again.
        assertEquals(Arrays.asList("S1 " + url + "/contents/456/s1", "S2 " + url + "/contents/456/s2"), convert(converter, "456"));
        assertEquals(Arrays.asList("S1 " + url + "/contents/123"), convert(converter, "123"));
        // Still 1: both 456 and the repeated 123 came from the cache.
        assertEquals(1, server.count("/api/v1/sdk/convertURI"));
        // An ID without links: asked again, none.
        assertEquals(Collections.emptyList(), convert(converter, "999"));
        // An empty answer is not kept: asking for 999 a second time calls convertURI again, so the
        // count reaches 2.
        assertEquals(2, server.count("/api/v1/sdk/convertURI"));

        // The whole service list, stored with each service's settings.
        service.resetSession();
        drain("syncExecutor");
        CacheLoader services = new CacheLoader(dbHelper.getReadableDatabase(), authenticator.getSessionCipher());
        assertEquals("Umeda events", services.getAuthDetails("S3").getDisplayName());
        // S2's decode types are stored in order as 1 and 2.
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(services.getAuthDetails("S2").getDecodeTypes()));
    }

    @Test
    public void accessLogIsPostedThenItsRowsDeleted() throws Exception {
        JSONArray links = new JSONArray().put(new JSONObject().put("redirectURI", "r"));
        // The upload is queued on logExecutor; drain waits until it has been posted.
        service.uploadData("S1", "ja", "c", DecodeType.FrameID, "2", links);
        drain("logExecutor");

        assertEquals(1, server.postedLogs().size());
        JSONObject log = server.postedLogs().get(0).getJSONArray("logList").getJSONObject(0);
        // The fields are joined into one string so a single comparison checks them all. FrameID is
        // posted as decode type 2, and TESTCORE is the core service ID the licence carries.
        assertEquals("TESTCORE S1 ja c 2 2 r", log.getString("coreServiceID") + " " + log.getString("cooperationServiceID")
                + " " + log.getString("languageAttribute") + " " + log.getString("convertAttribute") + " "
                + log.getInt("decodeType") + " " + log.getString("idBranchNo") + " "
                + log.getJSONArray("result").getJSONObject(0).getString("redirectURI"));
        // Once the post succeeds, no log rows are left in the local table.
        assertTrue(new AccessLogTable(dbHelper.getReadableDatabase(), authenticator.getSessionCipher()).getLogs(10).isEmpty());
    }

    @Test
    public void unauthorizedDeactivatesAndLicenceSideRefusesActivation() throws Exception {
        // A first call with the valid access key succeeds and returns the device settings.
        assertEquals(1920, service.requestJsonWithParam("robolectric", "15").getJSONObject("BACK").getInt("FRAME_WIDTH"));
        Field message = Authenticator.class.getDeclaredField("message");
        message.setAccessible(true);
        // The authenticator's private message field is replaced; the next request must then be
        // refused as unauthorized.
        message.set(authenticator, "revoked-access-key");
        try {
            service.requestJsonWithParam("robolectric", "15");
            fail();
        } catch (ApiService.ApiException e) {
            assertTrue(e.isUnauthorized());
        }
        // An unauthorized answer leaves the authenticator inactive.
        assertEquals(Authenticator.State.Inactive, authenticator.getState());

        String property = System.getProperty("lightid.sdkUpdateInfoUrl");
        // Points the update-info lookup at the local server. The finally block restores the
        // earlier value or clears the property, so later tests see it unchanged.
        System.setProperty("lightid.sdkUpdateInfoUrl", server.url() + "/embedded_kit/update/v1/android/sdkUpdateInfo.json");
        try {
            // First run: the agreement file refused, and so is the activation.
            assertEquals(Authenticator.ResultCode.ServerErrorSdkUpdateInfo, authenticator.authenticate(context, server.licence(), new Intent()));
            assertEquals(1, server.count("/api/v1/sdk/activate"));
            // With the licence an earlier activation stored, now stale: activation again, refused.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Stores the server's activation as a saved licence before authenticating again.
            new LicenseStore(db, authenticator.getSessionCipher()).saveLicense("TESTCORE", server.activation(), "1", 0);
            dbHelper.commitTransaction(db);
            assertEquals(Authenticator.ResultCode.ActivateError, authenticator.authenticate(context, server.licence(), new Intent()));
            // Each authenticate call reached the activate endpoint once, two in all.
            assertEquals(2, server.count("/api/v1/sdk/activate"));
            assertEquals(Authenticator.State.Inactive, authenticator.getState());
        } finally {
            if (property == null) {
                System.clearProperty("lightid.sdkUpdateInfoUrl");
            } else {
                System.setProperty("lightid.sdkUpdateInfoUrl", property);
            }
        }
    }
}
