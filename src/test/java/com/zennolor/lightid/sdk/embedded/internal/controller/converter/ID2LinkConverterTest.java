/*
 * Checks that the ID-to-link converter picks cached links by system ID, language attribute,
 * convert attribute and ID branch, and only for services that accept the decode type. The test
 * first makes a session whose server URL has nothing listening, so links can only come from the
 * local cache. It then fills the service and link tables in one committed transaction. Finally it
 * asks the converter for one decoded FrameID under three attribute settings, and asks once more
 * for an ID with no cached links. The redirects helper turns each answer into a sorted list that
 * can be compared.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.converter;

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
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.AttributeSettingTable;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheQuery;
import com.zennolor.lightid.sdk.embedded.internal.net.auth.AuthRequest;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ID2LinkConverterTest {
    /**
     * One instant is shared by every link built in a test, so the ages and validity windows below
     * are all measured against the same clock reading.
     */
    private final Date now = new Date();

    @After
    public void forgetHelper() throws Exception {
        // Clears the shared licensed state, including the database helper, so the next test starts
        // from nothing.
        LicencedState.forget();
    }

    /**
     * Builds one cached link row whose redirectURI is "language/convert/branch", so each assertion
     * shows which row was chosen. The timestamp is ageHours before now; with age 1 a row is older
     * than its age-0 twin. The start and end dates put every row inside its validity window.
     */
    private JSONObject link(String systemId, String language, String convert, String branch, int ageHours)
            throws Exception {
        return new JSONObject().put("systemID", systemId).put("languageAttribute", language)
                .put("convertAttribute", convert).put("frameIDBranch", branch)
                .put("redirectURI", language + "/" + convert + "/" + branch).put("uriAttribute", "")
                .put("timestamp", DateUtil.format(DateUtils.addHours(now, -ageHours)))
                .put("linkStartDate", DateUtil.format(DateUtils.addDays(now, -1)))
                .put("linkEndDate", DateUtil.format(DateUtils.addDays(now, 1)));
    }

    /**
     * Flattens the converter's results into redirect URIs and asserts that every result belongs to
     * service S1. That is how the test shows S2 was left out.
     */
    private static List<String> redirects(List<ConvertResult> results) {
        List<String> redirects = new ArrayList<>();
        for (ConvertResult result : results) {
            assertEquals("S1", result.getConfig().getServiceId());
            for (int i = 0; i < result.getConvertedArray().length(); i++) {
                redirects.add(result.getConvertedArray().optJSONObject(i).optString("redirectURI"));
            }
        }
        // The results come in no fixed order, so sorting lets the lists be compared directly.
        Collections.sort(redirects);
        return redirects;
    }

    @Test
    public void decodedIdIsConvertedToTheLinksOfItsLanguageAttributeAndBranch() throws Exception {
        LightIdDatabaseHelper dbHelper = LicencedState.database(RuntimeEnvironment.getApplication());
        // The state a passed licence check leaves: a session whose web service has no listener,
        // so every link below comes from the local conversion cache.
        ServerSocket closed = new ServerSocket(0);
        final String url = "http://127.0.0.1:" + closed.getLocalPort();
        // Binding port 0 takes a free port; closing the socket again leaves a URL on which nothing
        // listens.
        closed.close();
        // The instance initializer runs createSession with a JSON whose serverUrl is the closed
        // port. authenticate throws because this test never calls it, and getRequest returns null
        // for the same reason.
        Authenticator authenticator = new Authenticator(dbHelper, SDKMode.Online) {
            {
                createSession("{\"osType\":1,\"serverUrl\":\"" + url + "\",\"coreServiceID\":\"LABEL\",\"encryptKey\":\"k\"}");
            }

            @Override
            public ResultCode authenticate(Context context, String imageUri, Intent intent) {
                throw new UnsupportedOperationException();
            }

            @Override
            public AuthRequest getRequest() {
                return null;
            }
        };
        ApiService apiService = ApiService.create(RuntimeEnvironment.getApplication(), authenticator, dbHelper);
        ID2LinkConverter converter = new ID2LinkConverter(authenticator, dbHelper, SDKMode.Online, apiService);

        // systemID = label, bit length as two hex digits, ID; encrypted with the session key.
        String systemId = CipherUtil.encrypt(authenticator.getSessionCipher(), "LABEL0A123");
        // The 0A in the payload above is 10 in hex, the same number passed first to
        // createConverters below.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        AttributeSettingTable attributes = new AttributeSettingTable(db);
        attributes.setLanguageAttribute("en");
        // S1 gets empty settings; S2 allows only decode type 1.
        new CacheLoader(db, authenticator.getSessionCipher()).insertServiceData("S1", new JSONObject(), now);
        new CacheLoader(db, authenticator.getSessionCipher()).insertServiceData("S2",
                new JSONObject("{\"allowedDecodeType\":[1]}"), now);
        // Against SUB_ID 2, the "3" row never matches its branch, and the "other" row never
        // matches the system ID. The two convert-"" rows differ only in age and branch.
        new CacheQuery(db).insertLinks("S1", new JSONArray()
                .put(link(systemId, "ja", "x2", "*", 0))
                .put(link(systemId, "default", "", "1, 2", 0))
                .put(link(systemId, "default", "", "*", 1))
                .put(link(systemId, "default", "x1", "*", 0))
                .put(link(systemId, "default", "x", "3", 0))
                .put(link("other", "default", "", "*", 0)), now, now);
        new CacheQuery(db).insertLinks("S2", new JSONArray().put(link(systemId, "default", "", "*", 0)), now, now);
        // The rows are committed before conversion so that the converter's own reads see them.
        dbHelper.commitTransaction(db);

        // One decoded frame: decode type FrameID, ID 123, branch 2. The test reuses it, changing
        // only the ID at the end.
        Map<String, Object> frameId = new HashMap<>();
        frameId.put("decodeType", DecodeType.FrameID);
        frameId.put("ID", "123");
        frameId.put("SUB_ID", "2");

        // No "en" link: the "default" ones, of branch 2 or any, the newest per convert attribute;
        // S2 does not take FrameID.
        assertEquals(Arrays.asList("default//1, 2", "default/x1/*"),
                redirects(converter.createConverters(10, 0, 0, frameId)));

        // With convert attribute "x", both convert-"" rows drop out; the "x" row still fails on
        // branch 3, so only x1 is left.
        attributes.setConvertAttribute("x");
        assertEquals(Collections.singletonList("default/x1/*"), redirects(converter.createConverters(10, 0, 0, frameId)));

        // Language "ja" now has a row of its own, so the default rows are no longer used and the
        // one ja row with convert x2 is chosen.
        attributes.setLanguageAttribute("ja");
        assertEquals(Collections.singletonList("ja/x2/*"), redirects(converter.createConverters(10, 0, 0, frameId)));
        // Another ID has no cached links and goes to the web service, here unreachable.
        frameId.put("ID", "124");
        try {
            converter.createConverters(10, 0, 0, frameId);
            fail();
        } catch (ApiService.ApiException e) {
            // The call must fail with ApiException, showing the converter went to the web service
            // instead of returning an empty list.
            assertTrue(e.isSuccess());
        }
    }
}
