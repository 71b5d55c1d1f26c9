/*
 * Stores encrypted access-log records in the access_log table and reads them back for delivery.
 * addLog builds a JSON record of device, service, attribute, startup and decode details plus the
 * result array, encrypts it through the inherited encrypt, and inserts it with destination 0, a
 * service id column and a millisecond timestamp. getLogs reads up to maxCount destination-0 rows
 * and decrypts each payload. deleteLog then removes a row by the logNo that getLogs reported.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.StartupSequence;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.util.CipherUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アクセスログテーブル
 *
 */

public class AccessLogTable extends SqlTable{

    private static final String TAG = DateUtil.class.getSimpleName();

    public AccessLogTable(SQLiteDatabase db, CipherUtil.CipherKey key) {
        super(db, key);
    }

    /**
     * ログの追加
     *
     * @param serviceId
     * @param decodeType
     * @param idBranchNo
     * @param result
     *
     * @return ROWID
     */
    private long insertLog(int destination, String coreServiceId, String serviceId, String languageAttribute, String convertAttribute, StartupSequence startupSequence, DecodeType decodeType, String idBranchNo, JSONArray result) {
        // One Date is captured here and used for both the JSON "timestamp" string and the
        // timestamp column, so the two always describe the same instant.
        Date current = new Date();
        String encryptLogData = buildLogJson(current, coreServiceId, serviceId, languageAttribute, convertAttribute, startupSequence, decodeType, idBranchNo, result);
        // An empty encrypted string means no payload was produced, so nothing is inserted and -1
        // is returned instead of a row id.
        if (StringUtils.isEmpty(encryptLogData)) {
            SdkLogger.logError(SdkLogger.LogLevel.WARN, TAG, "No Log Data!!");
            return -1L;
        }

        ContentValues values = new ContentValues();
        values.put("destination", destination);
        // The service_id column takes serviceId when it is non-empty and otherwise falls back to
        // coreServiceId; for example serviceId "" and coreServiceId "A1" store "A1".
        if(!StringUtils.isEmpty(serviceId)) {
            values.put("service_id", serviceId);
        }else{
            values.put("service_id", coreServiceId);
        }
        values.put("timestamp", current.getTime());
        values.put("encrypt_log_data", encryptLogData);

        // Returns whatever insert yields for the new row, which addLog passes straight to its
        // caller.
        return insert("access_log", values);
    }

    private String buildLogJson(Date current
    , String coreServiceId
    , String serviceId
    , String languageAttribute
    , String convertAttribute
    , StartupSequence startupSequence
    , DecodeType decodeType
    , String idBranchNo
    , JSONArray result) {
        // ログを組み立てます。
        JSONObject object = new JSONObject();
        // Any exception raised while filling the object, such as a NullPointerException from a
        // null startupSequence, is only logged, and the fields added before it are still encrypted
        // and returned.
        try {
            object.put("timestamp", DateUtil.format(current));
            // Spaces are stripped from the device model, so "Pixel 7" is recorded as "Pixel7".
            object.put("model", android.os.Build.MODEL.replace(" ", ""));
            object.put("osVersion", "Android" + android.os.Build.VERSION.RELEASE);
            object.put("coreServiceID", coreServiceId);
            // cooperationServiceID is written only when serviceId is non-empty, whereas
            // coreServiceID is always written.
            if(!StringUtils.isEmpty(serviceId)) {
                object.put("cooperationServiceID", serviceId);
            }
            object.put("languageAttribute", languageAttribute);
            object.put("convertAttribute", convertAttribute);
            object.put("startupSequence", startupSequence.getValue());
            object.put("decodeType", decodeType.getValue());
            // idBranchNo is recorded only for FrameID decodes and only when it is non-null; for
            // other decode types it is dropped even if given.
            if (decodeType.equals(DecodeType.FrameID) && idBranchNo != null) {
                object.put("idBranchNo", idBranchNo);
            }
            object.put("result", result);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }
        return encrypt(object.toString());
    }

    /**
     * アクセスログの追加
     *
     * @param serviceId
     * @param decodeType
     * @param idBranchNo
     * @param result
     *
     * @return ROWID
     */
    public long addLog(String coreServiceId
                    , String serviceId
                    , String languageAttribute
                    , String convertAttribute
                    , StartupSequence startupSequence
                    , DecodeType decodeType
                    , String idBranchNo
                    , JSONArray result){
        // Every log added through this method is written with destination 0, which is the only
        // destination getLogs reads back.
        return insertLog(0, coreServiceId, serviceId, languageAttribute, convertAttribute, startupSequence, decodeType, idBranchNo, result);
    }

    /**
     * アクセスログの取得
     *
     * @return
     */
    public List<JSONObject> getLogs(int maxCount) {
        List<JSONObject> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Only rows with destination 0 are read, passing "timestamp" and maxCount to
            // selectWithLimit.
            cursor = selectWithLimit("access_log", "destination = ?"
                    , new String[] { Integer.toString(0)}
                    , "timestamp", maxCount);
            boolean next = cursor.moveToFirst();
            while(next) {
                JSONObject item = new JSONObject();
                item.put("logNo", getLong(cursor, "log_no"));
                item.put("serviceID", getLong(cursor, "service_id"));
                item.put("timestamp", DateUtil.format(getDate(cursor, "timestamp")));
                // logData holds the decrypted payload as a JSON string, not as a nested
                // JSONObject, so callers must parse it themselves.
                item.put("logData", decrypt(getString(cursor, "encrypt_log_data")));

                list.add(item);
                next = cursor.moveToNext();
            }
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
        } finally {
            // The cursor is closed in finally, so it is released on both the normal and the
            // exception path.
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * ログの削除
     * @param logNo
     */
    public void deleteLog(long logNo) {
        // logNo is the value reported as "logNo" by getLogs, so this is the call that removes a
        // log once it has been handled.
        delete("access_log"
                , "log_no = ?"
                , Long.toString(logNo));
    }
}
