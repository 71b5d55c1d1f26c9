/*
 * Reads and writes the licence row of the setting table through SqlTable helpers, encrypting the
 * licence JSON with the store's cipher key. saveLicense inserts or updates a row per core service
 * ID, and the single-column updaters change only a row that already exists. getLicense reads the
 * first row, decrypts the licence and merges the plain columns back into one JSON object, which
 * getAccessKey then reads.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 設定テーブル: the activated licence (the activation reply, encrypted) of the core service, with
 * the agreement version and random code of the agreement hand-off.
 */
public class LicenseStore extends SqlTable {
    private static final String TAG = LicenseStore.class.getSimpleName();

    public LicenseStore(SQLiteDatabase database, CipherUtil.CipherKey cipherKey) {
        super(database, cipherKey);
    }

    /**
     * Stores the licence of the service; an empty agreement version leaves the stored one (or the
     * column default '0').
     */
    public void saveLicense(String coreServiceId, JSONObject license, String agreementVersion, int randomCode) {
        ContentValues values = new ContentValues();
        values.put("core_service_id", coreServiceId);
        // The whole licence JSON is encrypted as one string, and getLicense decrypts it back in
        // one piece.
        values.put("encrypt_id_data", encrypt(license.toString()));
        values.put("agreement_random_code", randomCode);
        if (!StringUtils.isEmpty(agreementVersion)) {
            values.put("agreement_version", agreementVersion);
        }
        // Update-then-insert: only an update count below 1 leads to an insert, so calling again
        // for the same ID rewrites the row instead of adding one.
        if (update("setting", values, "core_service_id = ?", coreServiceId) < 1) {
            insert("setting", values);
        }
    }

    public void updateLicense(JSONObject license, String coreServiceId) {
        ContentValues values = new ContentValues();
        values.put("encrypt_id_data", encrypt(license.toString()));
        // There is no insert fallback, so if no row has this core_service_id the licence is not
        // stored and nothing reports it.
        update("setting", values, "core_service_id = ?", coreServiceId);
    }

    public void saveAgreementVersion(String version, String coreServiceId) {
        ContentValues values = new ContentValues();
        values.put("agreement_version", version);
        // Like the other single-column updaters, this changes nothing when saveLicense has not yet
        // created the row.
        update("setting", values, "core_service_id = ?", coreServiceId);
    }

    public void saveRandomCode(int randomCode, String coreServiceId) {
        ContentValues values = new ContentValues();
        values.put("agreement_random_code", randomCode);
        update("setting", values, "core_service_id = ?", coreServiceId);
    }

    /**
     * The stored licence's keys plus coreServiceID, agreement_version and agreement_random_code;
     * null when none is stored.
     */
    public JSONObject getLicense() {
        Cursor cursor = null;
        try {
            // Only the first row is read, so rows for any other core service IDs are ignored.
            cursor = selectAll("setting");
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject license;
            try {
                // Undecryptable or non-JSON data falls back to an empty object, so the plain
                // columns are still returned.
                license = new JSONObject(decrypt(getString(cursor, "encrypt_id_data")));
            } catch (JSONException e) {
                SdkLogger.logException(TAG, e);
                license = new JSONObject();
            }
            // These keys overwrite any keys of the same name in the decrypted licence.
            license.put("coreServiceID", getString(cursor, "core_service_id"));
            license.put("agreement_version", getString(cursor, "agreement_version"));
            license.put("agreement_random_code", getInt(cursor, "agreement_random_code"));
            return license;
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            return null;
        } finally {
            // The cursor is closed on every path, including the early null return.
            closeCursor(cursor);
        }
    }

    public String getAccessKey() {
        JSONObject license = getLicense();
        // The null fallback makes a missing accessKey come back as null instead of an empty
        // string.
        return license != null ? license.optString("accessKey", null) : null;
    }
}
