/*
 * Stores local server entries in the local_server table, one row per MAC address of a service.
 * Each MAC is stored in hashed form, and the server URL is wrapped in JSON and encrypted with the
 * SqlTable key.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;

/**
 * ローカルサーバーテーブルクラス
 *
 */
public class LocalServerTable extends SqlTable {
    // TAG
    private static final String TAG = CacheLoader.class.getSimpleName();

    /**
     * constructor
     *
     * @param database  データベース
     * @param cipherKey 暗号キー
     */
    public LocalServerTable(SQLiteDatabase database, CipherUtil.CipherKey cipherKey) {
        super(database, cipherKey);
    }

    /**
     * 暗号化する（ローカルサーバー）
     * @param serverURL ローカルサーバーURL
     * @return 暗号化されたデータ
     */
    private String encryptServerInfo(String serverURL) {
        // Starts as an empty string so the NOT NULL column still gets a value on failure; the
        // exception is logged, not thrown.
        String result = "";
        try {
            // encryptdata作成
            JSONObject serverInfo = new JSONObject();
            // The URL is wrapped under the serverUrl key before encryption.
            serverInfo.put("serverUrl", serverURL);
            //　encryptdataの暗号化
            result = encrypt(serverInfo.toString());
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }

        return result;
    }

    /**
     * ローカルサーバーをすべて削除
     *
     */
    public void deleteAll() {
        // データを削除する
        delete("local_server", null, new String[]{});
    }

    /**
     * 削除する
     *
     * @param serviceId サービスID
     */
    public void deleteByServiceId(String serviceId) {
        delete("local_server", "service_id = ?", serviceId);
    }

    /**
     * LocalServerを追加する
     *
     * @param serviceId サービスID
     * @param mainMacAddressArray MACアドレス配列
     * @param serverURL ローカルサーバーURL
     * @param createDate 更新日時
     */
    public void insertServers(String serviceId, JSONArray mainMacAddressArray, String serverURL, Date createDate) {

        // An empty array inserts nothing, and each iteration encrypts the same URL again. Each
        // (hashed MAC, service_id) pair must be new, or the insert throws and the earlier rows
        // stay.
        for (int i = 0; i < mainMacAddressArray.length(); i++) {
            ContentValues values = new ContentValues();
            // optString gives an empty string for a missing element, which is hashed like any
            // other value.
            values.put("encrypt_mac_address", CipherUtil.hash(mainMacAddressArray.optString(i)));
            values.put("service_id", serviceId);
            values.put("encrypt_local_server_info", encryptServerInfo(serverURL));
            values.put("create_date", createDate.getTime());
            insert("local_server", values);
        }
    }
}
