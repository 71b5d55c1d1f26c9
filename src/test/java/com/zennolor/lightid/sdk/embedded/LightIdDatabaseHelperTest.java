/*
 * Checks the SDK database under Robolectric by writing through each table class and reading the
 * data back. The order is the licence store, then the service cache, then the link cache, then a
 * schema upgrade on an in-memory database. One fixed cipher key is shared by the stores so that
 * encrypted values round-trip. The @After hook clears the helper singleton so that every test
 * opens a fresh database.
 */
package com.zennolor.lightid.sdk.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheQuery;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.DatabaseSchema;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.LicenseStore;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightIdDatabaseHelperTest {
    /**
     * The same key must be given to every store that writes and reads a value. A store built with
     * a different session value cannot read the access key back.
     */
    private final CipherUtil.CipherKey key = new CipherUtil.CipherKey("iv", "session");
    /**
     * Formatting and parsing through DateUtil drops any precision the format cannot hold, so dates
     * read back from the tables compare equal to this one.
     */
    private final Date now = DateUtil.parse(DateUtil.format(new Date()));

    @After
    public void forgetHelper() throws Exception {
        LicencedState.forget();
    }

    /**
     * Builds one link for system SYS whose window opens an hour before now and closes validHours
     * after it. A validHours of -1 gives a window that has already ended, and getLinks leaves such
     * a link out.
     */
    private JSONObject link(String language, String convert, int validHours) throws Exception {
        return new JSONObject().put("systemID", "SYS").put("languageAttribute", language)
                .put("convertAttribute", convert).put("redirectURI", "https://a.example/" + language)
                .put("uriAttribute", "").put("timestamp", DateUtil.format(now))
                .put("linkStartDate", DateUtil.format(DateUtils.addHours(now, -1)))
                .put("linkEndDate", DateUtil.format(DateUtils.addHours(now, validHours)));
    }

    @Test
    public void tablesAreWrittenAndReadBackThroughTheirDaos() throws Exception {
        LightIdDatabaseHelper helper = LightIdDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();

        LicenseStore store = new LicenseStore(db, key);
        // A table with nothing saved gives null rather than an empty object.
        assertNull(store.getLicense());
        store.saveLicense("LABEL", new JSONObject("{\"accessKey\":\"AK\",\"allowedDecodeType\":[1,2]}"), "", 0);
        store.saveRandomCode(42, "LABEL");
        store.saveAgreementVersion("3", "LABEL");
        // updateLicense replaces the payload saved above, so the reads below see AK2 and one
        // decode type. The label, agreement version and random code, saved by their own calls,
        // survive the update.
        store.updateLicense(new JSONObject("{\"accessKey\":\"AK2\",\"allowedDecodeType\":[2]}"), "LABEL");
        JSONObject license = store.getLicense();
        assertEquals("LABEL", license.getString("coreServiceID"));
        assertEquals("3", license.getString("agreement_version"));
        assertEquals(42, license.getInt("agreement_random_code"));
        assertEquals(1, license.getJSONArray("allowedDecodeType").length());
        assertEquals("AK2", store.getAccessKey());
        // A store keyed with another session value gets null for the access key instead of an
        // exception.
        assertNull(new LicenseStore(db, new CipherUtil.CipherKey("iv", "other")).getAccessKey());

        CacheLoader loader = new CacheLoader(db, key);
        loader.insertServiceData("S1", new JSONObject("{\"serviceName\":\"Service 1\",\"resultType\":4,"
                + "\"allowedDecodeType\":[2],\"licenseEndDate\":\"" + DateUtil.format(now) + "\"}"), now);
        AuthDetails details = loader.getAuthDetails("S1");
        assertEquals("Service 1", details.getDisplayName());
        assertEquals(4, details.getResultType());
        assertEquals(1, details.getAttributeType());
        assertTrue(details.getDecodeTypes().contains(2) && details.getDecodeTypes().size() == 1);
        // licenseEndDate equals now, so validity holds at that instant and fails one second later:
        // the end date is inclusive.
        assertTrue(details.isValid(now));
        assertFalse(details.isValid(DateUtils.addSeconds(now, 1)));
        assertNull(loader.getAuthDetails("S2"));
        // loadDate returns the date given to insertServiceData.
        assertEquals(now, loader.loadDate());

        CacheQuery query = new CacheQuery(db);
        // queryDate stays null until links are inserted; after that it reports the date passed to
        // insertLinks.
        assertNull(query.queryDate());
        // Inserts three links: ja with an explicit branch, default with none, and en already
        // expired. Only the two live ones come back, and the missing branch reads back as "*".
        query.insertLinks("S1", new JSONArray().put(link("ja", "conv", 1).put("frameIDBranch", "1, 2"))
                .put(link("default", "", 1)).put(link("en", "", -1)), now, now);
        List<JSONObject> links = query.getLinks("SYS", now);
        assertEquals(2, links.size());
        for (JSONObject row : links) {
            assertEquals("ja".equals(row.getString("languageAttribute")) ? "1, 2" : "*", row.getString("frameIDBranch"));
            assertEquals(DateUtil.format(now), row.getString("currentRequestDate"));
        }
        // Links are filtered by systemID, so another system gets an empty list, not null.
        assertTrue(query.getLinks("OTHER", now).isEmpty());
        assertEquals(now, query.queryDate());
        query.deleteByServiceId("S1");
        assertTrue(query.getLinks("SYS", now).isEmpty());
        // Commits the DAO writes on the helper's database before the separate in-memory database
        // is used.
        helper.commitTransaction(db);

        // A version 1 database gets the frame ID branch column once.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        // SQLiteDatabase.create(null) makes an in-memory database, here given the link table as
        // CREATE_LINK_SETTING defines it. Both upgrade steps then run in order on it.
        old.execSQL(DatabaseSchema.CREATE_LINK_SETTING);
        helper.onUpgrade(old, 1, 2);
        helper.onUpgrade(old, 2, 3);
        // Writing and reading a branch on the upgraded table shows the column exists and is read
        // back.
        new CacheQuery(old).insertLinks("S1", new JSONArray().put(link("ja", "", 1).put("frameIDBranch", "3")), now, now);
        assertEquals("3", new CacheQuery(old).getLinks("SYS", now).get(0).getString("frameIDBranch"));
    }
}
