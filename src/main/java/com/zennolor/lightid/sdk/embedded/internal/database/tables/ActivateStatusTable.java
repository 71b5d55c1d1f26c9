/*
 * Keeps one encrypted record per SDK mode in activate_status, holding the last activation date.
 * setLastActivateDate formats the date into a small JSON object, encrypts it and upserts it by
 * sdk_mode. getLastActivateDate reverses this by querying, decrypting and parsing the row, then
 * turning its date string back into a Date, or returning null when the mode has no row.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アクティベートステータステーブル
 *
 */

public class ActivateStatusTable extends SqlTable {

    private static final String TAG = "b";

    public ActivateStatusTable(SQLiteDatabase db, CipherUtil.CipherKey key) {
        super(db, key);
    }

    /**
     * アクティベートステータスJSONの生成
     * @param lastActivateDate
     * @return
     */
    private String buildActivateJson(Date lastActivateDate) {
        // On any failure the exception is logged and this empty string is what gets stored as
        // encrypt_status.
        String encryptData = "";
        JSONObject object = new JSONObject();
        try {
            object.put("lastActivateDate", DateUtil.format(lastActivateDate));
            encryptData = encrypt(object.toString());
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }
        return encryptData;
    }

    /**
     * アクティベートステータスJSONの解析
     * @param encryptActivateStatus
     * @return
     */
    private JSONObject parseActivateJson(String encryptActivateStatus) {
        JSONObject json = new JSONObject();
        // A payload that decrypts to invalid JSON only logs the error and yields an empty object,
        // so lastActivateDate then reads as "".
        String activateStatusJson = decrypt(encryptActivateStatus);
        try {
            json = new JSONObject(activateStatusJson);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }
        return json;
    }

    /**
     * ステータスの取得
     *
     * @param sdkMode
     * @return
     */
    private JSONObject queryActivateStatus(SDKMode sdkMode) {
        JSONObject object = new JSONObject();
        Cursor cursor = null;
        try {
            cursor = select("activate_status", "sdk_mode = ?"
                    , Integer.toString(sdkMode.getValue()), null);
            // Returning null here lets getLastActivateDate tell a mode that was never stored apart
            // from a stored row whose date cannot be read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            object.put("sdkMode", sdkMode);
            // ステータス復号化
            JSONObject activateStatus = parseActivateJson(getString(cursor, "encrypt_status"));
            object.put("lastActivateDate", activateStatus.optString("lastActivateDate"));
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return object;
    }

    /**
     * 最終アクティベート日の取得
     *
     * @param sdkMode
     * @return
     */
    public Date getLastActivateDate(SDKMode sdkMode) {
        JSONObject activateStatus = queryActivateStatus(sdkMode);
        if (activateStatus == null) return null;

        return DateUtil.parse(activateStatus.optString("lastActivateDate"));
    }

    /**
     * 最終アクティベート日の設定
     *
     * @param sdkMode
     * @param lastActivateDate
     */
    public void setLastActivateDate(SDKMode sdkMode, Date lastActivateDate) {
        ContentValues values = new ContentValues();
        values.put("sdk_mode", sdkMode.getValue());
        values.put("encrypt_status", buildActivateJson(lastActivateDate));

        // This is an upsert: the row for this sdk_mode is updated, and if no row matched, the same
        // values, including sdk_mode, are inserted as a new row.
        int count = update("activate_status", values
                , "sdk_mode = ?"
                , Integer.toString(sdkMode.getValue()));
        if (count < 1) {
            insert("activate_status", values);
        }
    }
}
