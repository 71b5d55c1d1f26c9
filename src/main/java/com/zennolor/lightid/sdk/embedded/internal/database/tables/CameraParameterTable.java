/*
 * Caches camera settings per OS version in camera_parameter, with one row for each os_version
 * string. saveCameraParameter upserts the parameter JSON, a preview-decoding flag stored as 1 or
 * 0, a skew value and a creation time. queryCameraParameter maps that row back into a JSONObject,
 * and isDecodeWithPreviewEnabled reads just the flag from it.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraParameterTable extends DatabaseSchema {

    private static final String TAG = "d";

    public CameraParameterTable(SQLiteDatabase db) {
        super(db);
    }

    public void saveCameraParameter(String osVersion, JSONObject cameraParameter, boolean isDecodeWithPreviewEnabled, long skew) {
        Date current = DateUtil.now();

        // カメラパラメータテーブルに登録/更新
        ContentValues values = new ContentValues();
        values.put("os_version", osVersion);
        // The parameter object is stored as its JSON text, so a null cameraParameter throws here
        // before anything is written.
        values.put("camera_parameter", cameraParameter.toString());
        values.put("decode_with_preview_enabled", isDecodeWithPreviewEnabled ? 1 : 0);
        values.put("skew", skew);
        values.put("create_date", current.getTime());

        // The row is matched by os_version and updated; when nothing matched, a new row is
        // inserted, so each OS version keeps a single cached entry.
        int count = update("camera_parameter", values, "os_version = ?", osVersion);
        if (count < 1) {
            insert("camera_parameter", values);
        }
    }

    /**
     * プレビューの可否を取得
     *
     * @param osVersion
     * @return
     */
    public boolean isDecodeWithPreviewEnabled(String osVersion) {
        JSONObject parameter = queryCameraParameter(osVersion);
        // An OS version with no cached row counts as preview decoding disabled.
        if (parameter == null) return false;

        return parameter.optBoolean("isDecodeWithPreviewEnabled");
    }

    /**
     * カメラパラメータの取得
     *
     * @param osVersion
     * @return
     */
    public JSONObject queryCameraParameter(String osVersion) {
        JSONObject object = new JSONObject();
        Cursor cursor = null;
        try {
            cursor = select("camera_parameter", "os_version = ?", osVersion, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            object.put("osVersion", getString(cursor, "os_version"));
            object.put("cameraParameter", getString(cursor, "camera_parameter"));
            // The stored integer is turned back into a boolean, so only 1 reads as true and any
            // other value reads as false.
            object.put("isDecodeWithPreviewEnabled", 1 == getLong(cursor, "decode_with_preview_enabled"));
            object.put("skew", getLong(cursor, "skew"));
            // createDate comes back as a formatted string, while cameraParameter stays as the
            // stored JSON text and is not parsed into an object.
            object.put("createDate", DateUtil.format(getDate(cursor, "create_date")));
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        return object;
    }
}
