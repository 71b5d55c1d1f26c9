/*
 * Caches one encrypted license record per service in the service_data table. insertServiceData
 * encrypts the whole JSON with the key held by SqlTable, and getAuthDetails decrypts it back.
 * loadDate returns the oldest create_date, and the delete methods clear one service or every row.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

/**
 * キャッシュロードクラス
 *
 */
public class CacheLoader extends SqlTable {
    // TAG
    private static final String TAG = "i";

    /**
     * constructor
     *
     * @param database  データベース
     * @param cipherKey 暗号キー
     */
    public CacheLoader(SQLiteDatabase database, CipherUtil.CipherKey cipherKey) {
        super(database, cipherKey);
    }


    /**
     * 認証情報を取得する
     *
     * @param serviceId サービスID
     * @return 認証情報
     */
    public AuthDetails getAuthDetails(String serviceId) {
        Cursor cursor = null;
        try {
            // データを取得する
            cursor = select("service_data", "service_id = ?", serviceId, null);
            // service_id is the primary key, so at most one row matches; when no row matches,
            // nothing is cached and the method returns null.
            if (cursor.moveToFirst()) {
                // オブジェクトを生成する
                String encryptLicenseInfo = decrypt(getString(cursor, "encrypt_license_info"));
                return new AuthDetails(serviceId, encryptLicenseInfo);
            }
            return null;
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            return null;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 取得する(最古)
     *
     * @return サービスデータの最古の作成日時
     */
    public Date loadDate() {
        Cursor cursor = null;
        try {
            cursor = selectMin("service_data", "create_date", null, null);
            if (cursor.moveToFirst()) {
                long createMilliSeconds = cursor.getLong(0);
                // min() over an empty table yields one NULL row, which getLong reads as 0, so 0
                // means there is no data.
                if (createMilliSeconds != 0) {
                    return new Date(createMilliSeconds);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * サービスのキャッシュを追加する
     *
     * @param serviceId サービスID
     * @param object    認証情報
     * @param date 登録日時
     */
    public void insertServiceData(String serviceId, JSONObject object, Date date) {
        ContentValues values = new ContentValues();
        values.put("service_id", serviceId);
        values.put("service_name", object.optString("serviceName"));
        // service_name keeps a plain copy of serviceName, empty when it is absent, while the
        // encrypted column holds the full JSON.
        values.put("encrypt_license_info", encrypt(object.toString()));
        values.put("create_date", date.getTime());
        // The insert throws on an existing service_id rather than replacing the row, so a refresh
        // needs deleteByServiceId first.
        insert("service_data", values);
    }

    /**
     * 削除する(すべて)
     *
     */
    public void deleteAll() {
        // A null where clause matches every row.
        delete("service_data", null, new String[]{});
    }

    /**
     * 削除する
     *
     * @param serviceId サービスID
     */
    public void deleteByServiceId(String serviceId) {
        delete("service_data", "service_id = ?", serviceId);
    }

}
