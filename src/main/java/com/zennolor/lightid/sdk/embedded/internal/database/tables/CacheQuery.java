/*
 * Caches LINK settings in the link_setting table as plain columns, one row per entry of a JSON
 * array. insertLinks flattens each object into columns and stamps every row it writes with the
 * same request and creation dates. getLinks rebuilds JSON objects for the links valid at a given
 * instant. deleteBefore, deleteByServiceId and deleteAll prune the cache. Rows written here carry
 * frame_id_branch, a column that CREATE_LINK_SETTING does not define, so the table must first have
 * been altered with ADD_FRAME_ID_BRANCH.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

/**
 * キャッシュクエリクラス
 *
 */
public class CacheQuery extends DatabaseSchema {
    //TAG
    private static final String TAG = ActivateStatusTable.class.getSimpleName();

    /**
     * バージョンアップで追加するカラム
     */
    public static String ADD_FRAME_ID_BRANCH = "ALTER TABLE link_setting ADD COLUMN frame_id_branch TEXT";

    /**
     * constructor
     *
     * @param database データベース
     */
    public CacheQuery(SQLiteDatabase database) {
        super(database);
    }

    /**
     * 取得する(最古)
     *
     * @return LINK設定
     */
    public Date queryDate() {
        Cursor cursor = null;
        try {
            cursor = selectMin("link_setting", "create_date", null, null);
            if (cursor.moveToFirst()) {
                // create_date holds epoch milliseconds; on an empty table the NULL min reads as 0
                // and maps to null.
                long secondsCreate = cursor.getLong(0);
                if (secondsCreate != 0) {
                    return new Date(secondsCreate);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * 取得する
     *
     * @param systemId 対象システム配下
     * @param timestamp  タイムスタンプ
     * @return LINK設定
     */
    public List<JSONObject> getLinks(String systemId, Date timestamp) {
        // An empty branch bound disables the service_id filter in queryLinks.
        return getLinks(systemId, timestamp, "");
    }

    /**
     * 取得する
     *
     * @param systemId 対象システム配下
     * @param timestamp  タイムスタンプ
     * @param frameIdBranch service_id の下限 (空なら条件なし)
     * @return LINK設定
     */
    public List<JSONObject> getLinks(String systemId, Date timestamp, String frameIdBranch) {
        return queryLinks("link_setting", systemId, timestamp, frameIdBranch);
    }

    /**
     * 取得する
     *
     * @param table     テーブル名
     * @param systemId 対象システム配下
     * @param timestamp  タイムスタンプ
     * @param frameIdBranch service_id の下限 (空なら条件なし)
     * @return LINK設定 (JSON変換に失敗した場合はそれまでに取得した分)
     */
    private List<JSONObject> queryLinks(String table, String systemId, Date timestamp, String frameIdBranch) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        Cursor cursor = null;
        try {
            // 条件を生成する
            String where = String.format("%s = ? ", "system_id")
                         + String.format("AND %s <= ? ", "link_start_date")
                         + String.format("AND %s >= ? ", "link_end_date");
            // The same instant is bound twice, so a link matches when start <= t <= end, inclusive
            // at both ends, in epoch milliseconds; for t = 1000, a row with start 900 and end 1000
            // matches, and one with end 999 does not.
            String timestampStr = Long.toString(timestamp.getTime());
            String[] whereArgs = new String[]{systemId, timestampStr, timestampStr};
            // The extra clause and the fourth argument are added together so placeholders and
            // arguments stay aligned; null and empty both skip it.
            if (!org.apache.commons.lang3.StringUtils.isEmpty(frameIdBranch)) {
                where += String.format("AND %s >= ? ", "service_id");
                whereArgs = new String[]{systemId, timestampStr, timestampStr, frameIdBranch};
            }

            // データを取得する
            cursor = select(table, where, whereArgs, "service_id");
            // An empty result leaves the loop at once and returns an empty list, never null.
            for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                object.put("serviceID", getString(cursor, "service_id"));
                object.put("systemID", getString(cursor, "system_id"));
                object.put("languageAttribute", getString(cursor, "language_attribute"));
                object.put("convertAttribute", getString(cursor, "convert_attribute"));
                // A NULL start or end date is read as 0 by getDate and formatted as the epoch
                // instant rather than omitted.
                object.put("linkStartDate", DateUtil.formatDate(getDate(cursor, "link_start_date")));
                object.put("linkEndDate", DateUtil.formatDate(getDate(cursor, "link_end_date")));
                object.put("redirectURI", getString(cursor, "redirect_uri"));
                object.put("uriAttribute", getString(cursor, "uri_attribute"));
                object.put("title", getString(cursor, "title"));
                object.put("historyLink", getInt(cursor, "history_link"));
                // Optional columns are copied only when not NULL, so absent values become missing
                // keys, matching how insertLinks skips keys the input lacks.
                String location = getString(cursor, "location");
                if (location != null) {
                    object.put("location", location);
                }
                String positionType = getString(cursor, "position_type");
                if (positionType != null) {
                    object.put("positionType", positionType);
                }
                String positionData = getString(cursor, "position_data");
                if (positionData != null) {
                    object.put("positionData", positionData);
                }
                String thumbnailSrc = getString(cursor, "thumbnail_src");
                if (thumbnailSrc != null) {
                    object.put("thumbnailSrc", thumbnailSrc);
                }
                object.put("timestamp", DateUtil.formatDate(getDate(cursor, "timestamp")));
                object.put("currentRequestDate", DateUtil.formatDate(getDate(cursor, "current_request_date")));
                object.put("createDate", DateUtil.formatDate(getDate(cursor, "create_date")));
                // insertLinks writes '*' when the input had no branch; this null check covers rows
                // without any value.
                String frameIDBranch = getString(cursor, "frame_id_branch");
                if (frameIDBranch != null) {
                    object.put("frameIDBranch", frameIDBranch);
                }
                list.add(object);
            }
            return list;
        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            return list;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 削除する
     *
     * @param serviceId サービスID
     */
    public void deleteByServiceId(String serviceId) {
        delete("link_setting", "service_id = ?", serviceId);
    }

    /**
     * 追加する
     *
     * @param serviceId サービスID
     * @param linkArray LINK設定配列
     * @param currentRequestDate カレントリクエスト日時
     * @param createDate 追加日時
     */
    public void insertLinks(String serviceId, JSONArray linkArray, Date currentRequestDate, Date createDate) {
        // Each entry is its own insert, with no transaction here, so if one insert throws, the
        // rows already written remain; an empty array writes nothing.
        for (int i = 0; i < linkArray.length(); i++) {
            JSONObject object = linkArray.optJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("service_id", serviceId);
            values.put("system_id", object.optString("systemID"));
            values.put("language_attribute", object.optString("languageAttribute"));
            values.put("convert_attribute", object.optString("convertAttribute"));
            // Dates are parsed from JSON text by DateUtil and stored as epoch milliseconds, the
            // unit queryLinks binds its instant in.
            values.put("link_start_date", DateUtil.parseDate(object.optString("linkStartDate")).getTime());
            values.put("link_end_date", DateUtil.parseDate(object.optString("linkEndDate")).getTime());
            values.put("redirect_uri", object.optString("redirectURI"));
            values.put("uri_attribute", object.optString("uriAttribute"));
            // has() is checked so a missing key leaves the column NULL instead of storing the
            // empty string that optString returns.
            if (object.has("location")) {
                values.put("location", object.optString("location"));
            }
            if (object.has("positionType")) {
                values.put("position_type", object.optString("positionType"));
            }
            if (object.has("positionData")) {
                values.put("position_data", object.optString("positionData"));
            }
            if (object.has("thumbnailSrc")) {
                values.put("thumbnail_src", object.optString("thumbnailSrc"));
            }
            values.put("title", object.optString("title"));
            // optInt yields 0 when historyLink is missing or not numeric.
            values.put("history_link", object.optInt("historyLink"));
            values.put("timestamp", DateUtil.parseDate(object.optString("timestamp")).getTime());
            values.put("current_request_date", currentRequestDate.getTime());
            values.put("create_date", createDate.getTime());
            // '*' is stored when the entry has no frameIDBranch, so this method never leaves the
            // column NULL.
            values.put("frame_id_branch", (object.has("frameIDBranch")) ? object.optString("frameIDBranch") : "*" );
            insert("link_setting", values);
        }
    }

    /**
     * 削除する
     *
     * @param date 日時
     */
    public void deleteBefore(Date date) {
        // Only strictly older rows are deleted, so a row created exactly at the cutoff stays;
        // deleteOutdated passes a cutoff one day before now.
        delete("link_setting", "create_date < ?", Long.toString(date.getTime()));
    }

    /**
     * LINK設定をすべて削除する
     *
     */
    public void deleteAll() {
        delete("link_setting", null, new String[] {});
    }
}
