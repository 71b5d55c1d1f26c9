/*
 * Defines the SQL that creates each table of the SDK database, plus the helpers that table classes
 * use to read and write it. A subclass receives an open SQLiteDatabase in its constructor and
 * calls the protected select, insert, update and delete wrappers. Each wrapper logs the call and
 * its outcome at debug level around the platform call. Cursors returned by the select methods
 * belong to the caller, who releases them with closeCursor. The static createTables and
 * deleteOutdated work on a database passed in directly, without needing a table object.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DateUtil;

/**
 * データベース基底クラス
 *
 */
public class DatabaseSchema {
    // TAG
    private static final String TAG = "e";

    /**
     * データベース
     */
    private SQLiteDatabase database;

    /**
     * アクセスログテーブル
     */
    public static String CREATE_ACCESS_LOG =
            "CREATE TABLE IF NOT EXISTS access_log (" +
                    "log_no INTEGER NOT NULL, " +
                    "destination INTEGER NOT NULL, " +
                    "service_id TEXT NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "encrypt_log_data TEXT NOT NULL, " +
                    "PRIMARY KEY (log_no AUTOINCREMENT) " +
                    ")";

    /**
     * アクティベート状態テーブル
     */
    public static String CREATE_ACTIVATE_STATUS =
            "CREATE TABLE IF NOT EXISTS activate_status (" +
                    "sdk_mode INTEGER NOT NULL, " +
                    "encrypt_status TEXT NOT NULL, " +
                    "PRIMARY KEY (sdk_mode)" +
                    ")";

    /**
     * 調整ログテーブル
     */
    public static String CREATE_CALIBRATION_LOG =
            "CREATE TABLE IF NOT EXISTS calibration_log (" +
                    "log_no INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "encrypt_log_data TEXT NOT NULL, " +
                    "PRIMARY KEY (log_no AUTOINCREMENT)" +
                    ")";

    /**
     * カメラパラメータテーブル
     */
    public static String CREATE_CAMERA_PARAMETER =
            "CREATE TABLE IF NOT EXISTS camera_parameter (" +
                    "os_version TEXT NOT NULL, " +
                    "camera_parameter TEXT NOT NULL, " +
                    "decode_with_preview_enabled INTEGER NOT NULL, " +
                    "skew INTEGER NOT NULL, " +
                    "create_date INTEGER NOT NULL, " +
                    "PRIMARY KEY (os_version)" +
                    ")";

    /**
     * サービスデータテーブル
     */
    public static String CREATE_SERVICE_DATA =
            "CREATE TABLE IF NOT EXISTS service_data (" +
                    "service_id TEXT NOT NULL, " +
                    "service_name TEXT, " +
                    "encrypt_license_info TEXT NOT NULL, " +
                    "create_date INTEGER NOT NULL, " +
                    "PRIMARY KEY (service_id)" +
                    ")";

    /**
     * LINK設定テーブル
     */
    public static String CREATE_LINK_SETTING =
            "CREATE TABLE IF NOT EXISTS link_setting (" +
                    "link_no INTEGER NOT NULL, " +
                    "service_id TEXT NOT NULL, " +
                    "system_id TEXT NOT NULL, " +
                    "language_attribute TEXT NOT NULL, " +
                    "convert_attribute TEXT NOT NULL, " +
                    "link_start_date INTEGER, " +
                    "link_end_date INTEGER, " +
                    "redirect_uri TEXT NOT NULL, " +
                    "uri_attribute TEXT NOT NULL, " +
                    "title TEXT, " +
                    "history_link INTEGER, " +
                    "thumbnail_src TEXT, " +
                    "location TEXT, " +
                    "position_type TEXT, " +
                    "position_data TEXT, " +
                    "timestamp INTEGER NOT NULL, " +
                    "current_request_date INTEGER NOT NULL, " +
                    "create_date INTEGER NOT NULL, " +
                    "PRIMARY KEY (link_no AUTOINCREMENT)" +
                    ")";

    /**
     * オフラインLINK設定テーブル
     */
    public static String CREATE_OFFLINE_LINK_SETTING =
            "CREATE TABLE IF NOT EXISTS offline_link_setting " +
                    "AS SELECT * FROM link_setting";

    /**
     * ローカルサーバーテーブル
     */
    public static String CREATE_LOCAL_SERVER =
            "CREATE TABLE IF NOT EXISTS local_server (" +
                    "encrypt_mac_address TEXT NOT NULL, " +
                    "service_id TEXT NOT NULL, " +
                    "encrypt_local_server_info TEXT NOT NULL, " +
                    "create_date INTEGER NOT NULL, " +
                    "PRIMARY KEY (encrypt_mac_address, service_id)" +
                    ")";

    /**
     * 設定テーブル
     */
    public static String CREATE_SETTING =
            "CREATE TABLE IF NOT EXISTS setting (" +
                    "core_service_id TEXT NOT NULL, " +
                    "encrypt_id_data TEXT NOT NULL, " +
                    "agreement_random_code INTEGER NOT NULL DEFAULT 0, " +
                    "agreement_version TEXT NOT NULL DEFAULT '0', " +
                    "PRIMARY KEY (core_service_id)" +
                    ")";

    /**
     * 属性設定テーブル
     */
    public static String CREATE_ATTRIBUTE_SETTING =
            "CREATE TABLE IF NOT EXISTS attribute_setting (" +
                    "attribute_no INTEGER NOT NULL, " +
                    "language_attribute TEXT NOT NULL DEFAULT 'default', " +
                    "convert_attribute TEXT, " +
                    "PRIMARY KEY (attribute_no AUTOINCREMENT)" +
                    ")";

    /**
     * constructor
     *
     * @param database データベース
     */
    public DatabaseSchema(SQLiteDatabase database) {
        // The handle is neither opened nor closed by this class, and every wrapper below runs
        // against it.
        this.database = database;
    }

    /**
     * テーブルを作成する (無ければ)
     */
    public static void createTables(SQLiteDatabase db) {
        // Order matters here, because offline_link_setting is created with AS SELECT * FROM
        // link_setting, so link_setting must already exist. That form copies the columns and the
        // rows present at that moment, but not the primary key or NOT NULL constraints. Because of
        // IF NOT EXISTS, the copy happens only on the first run.
        for (String sql : new String[]{CREATE_ACCESS_LOG, CREATE_ACTIVATE_STATUS, CREATE_CALIBRATION_LOG,
                CREATE_CAMERA_PARAMETER, CREATE_SERVICE_DATA, CREATE_LINK_SETTING, CREATE_OFFLINE_LINK_SETTING,
                CREATE_LOCAL_SERVER, CREATE_SETTING, CREATE_ATTRIBUTE_SETTING}) {
            // Every statement uses IF NOT EXISTS, so running this on an existing database leaves
            // its tables and data untouched; it adds no columns such as the one in
            // ADD_FRAME_ID_BRANCH.
            db.execSQL(sql);
        }
    }

    /**
     * カラムから文字データを取得する
     *
     * @param cursor カーソル
     * @param name   カラム名
     * @return カラムの値
     */
    protected static String getString(Cursor cursor, String name) {
        // getColumnIndex returns -1 for an absent column, which the cursor rejects; a SQL NULL
        // comes back as null, which callers test for optional columns.
        return cursor.getString(cursor.getColumnIndex(name));
    }

    /**
     * カーソルを破棄する
     *
     * @param cursor カーソル
     */
    protected static void closeCursor(Cursor cursor) {
        // Null is accepted so finally blocks can call this even when the query threw before the
        // cursor was assigned, and an already closed cursor is skipped.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                // A failing close is logged and swallowed so it never hides the result or the
                // exception of the caller's try block.
                SdkLogger.logException(TAG, e);
            }
        }
    }

    /**
     * 古いキャッシュデータを削除する
     */
    public static void deleteOutdated(SQLiteDatabase db) {
        // 本日時を取得する
        Date date = DateUtil.now();

        // データベースを操作する
        CacheQuery query = new CacheQuery(db);
        // Only link_setting is pruned; 86400 seconds is one day, so with now at 100,000,000 ms the
        // cutoff is 13,600,000 ms, and rows created before it are deleted.
        try {
            // キャッシュデータを削除する
            query.deleteBefore(DateUtils.addSeconds(date, -86400));
        } catch (Exception e) {
            // Any failure, such as a missing table, is logged and not rethrown, so pruning never
            // stops the caller.
            SdkLogger.logException(TAG, e);
        }
    }

    /**
     * カラムから数値データを取得する
     *
     * @param cursor カーソル
     * @param name   カラム名
     * @return カラムの値
     */
    protected static int getInt(Cursor cursor, String name) {
        // A SQL NULL reads as 0, which cannot be told apart from a stored 0.
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    /**
     * カラムから数値データを取得する
     *
     * @param cursor カーソル
     * @param name   カラム名
     * @return カラムの値
     */
    protected static long getLong(Cursor cursor, String name) {
        // As with getInt, NULL reads as 0.
        return cursor.getLong(cursor.getColumnIndex(name));
    }

    /**
     * カラムから日付データを取得する
     *
     * @param cursor カーソル
     * @param name   カラム名
     * @return カラムの値
     */
    protected static Date getDate(Cursor cursor, String name) {
        // NULL reads as 0 here, so a missing date becomes the epoch instant rather than null;
        // values are epoch milliseconds as written by the insert methods.
        long millis = cursor.getLong(cursor.getColumnIndex(name));
        return new Date(millis);
    }

    /**
     * 更新する
     *
     * @param table     テーブル名
     * @param values    値
     * @param where     条件
     * @param whereArgs 条件
     * @return 件数
     */
    protected int update(String table, ContentValues values, String where, String whereArgs) {
        // Wraps the single argument in a one-element array, for a where clause with exactly one
        // placeholder.
        return this.update(table, values, where, new String[]{whereArgs});
    }

    /**
     * 更新する
     *
     * @param table     テーブル名
     * @param values    値
     * @param where     条件
     * @param whereArgs 条件
     * @return 件数
     */
    protected int update(String table, ContentValues values, String where, String[] whereArgs) {
        // Returns the number of rows the platform update changed; a null where with an empty
        // argument array updates every row, which updateAll relies on.
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Update start %s [values->%s, where->%s, args->%s]", table, values.toString(), where, Arrays.toString(whereArgs));
        int result = database.update(table, values, where, whereArgs);
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Update end %s [values->%s, where->%s, args->%s, result->%s]", table, values.toString(), where, Arrays.toString(whereArgs), result);
        return result;
    }

    /**
     * 削除する
     *
     * @param table     テーブル名
     * @param where     条件
     * @param whereArgs 条件
     * @return 件数
     */
    protected int delete(String table, String where, String whereArgs) {
        // The same single-placeholder shortcut as the one-argument update.
        return delete(table, where, new String[]{whereArgs});
    }

    /**
     * 削除する
     *
     * @param table     テーブル名
     * @param where     条件
     * @param whereArgs 条件
     * @return 件数
     */
    protected int delete(String table, String where, String[] whereArgs) {
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Delete start %s [where->%s, args->%s]", table, where, Arrays.toString(whereArgs));
        // Returns the number of deleted rows; the deleteAll methods pass a null where and an empty
        // array to clear a whole table.
        int result = database.delete(table, where, whereArgs);
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Delete end %s [where->%s, args->%s, count->%s]", table, where, Arrays.toString(whereArgs), result);
        return result;
    }

    /**
     * 追加する
     *
     * @param table  テーブル名
     * @param values 値
     * @return 追加した行のID
     */
    protected long insert(String table, ContentValues values) {
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Insert start %s [values->%s]", table, values.toString());
        // insertOrThrow raises SQLException on a constraint violation, such as a duplicate primary
        // key or a NULL in a NOT NULL column, instead of returning -1, so failed inserts reach
        // callers as exceptions.
        long result = database.insertOrThrow(table, null, values);
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Insert end %s [values->%s, result->%s]", table, values.toString(), result);
        return result;
    }

    /**
     * 取得する
     *
     * @param table   テーブル名
     * @param where   条件
     * @param orderBy ORDER BY句
     * @param arg     条件
     * @return カーソル
     */
    protected Cursor select(String table, String where, String arg, String orderBy) {
        // Used for one-placeholder lookups such as service_id = ?.
        return select(table, where, new String[]{arg}, orderBy);
    }

    /**
     * 取得する(min)
     *
     * @param table     テーブル名
     * @param field     min対象
     * @param where     条件
     * @param whereArgs 条件
     * @return カーソル
     */
    protected Cursor selectMin(String table, String field, String where, String[] whereArgs) {
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select min start %s [where->%s, args->%s]", table, where, whereArgs);
        // The field name is formatted into the SQL text rather than bound, so it must be a column
        // name written in code; the result is one row with a single column, read by index 0.
        Cursor cursor = database.query(table,
                new String[]{String.format("min(%s)", field)},
                where, whereArgs, null, null, null);
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select min end %s [where->%s, args->%s, count->%s]", table, where, whereArgs, cursor != null ? cursor.getCount() : 0);
        return cursor;
    }

    /**
     * 取得する
     *
     * @param table     テーブル名
     * @param where     条件
     * @param orderBy   ORDER BY句
     * @param whereArgs 条件
     * @return カーソル
     */
    protected Cursor select(String table, String where, String[] whereArgs, String orderBy) {
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select start %s [where->%s, args->%s, orderBy->%s]", table, where, Arrays.toString(whereArgs), orderBy);
        // A null projection returns every column, which lets the getString family look columns up
        // by name; the cursor stays open for the caller.
        Cursor cursor = database.query(table, null, where, whereArgs, null, null, orderBy);
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select end %s [where->%s, args->%s, orderBy->%s, count->%s]", table, where, Arrays.toString(whereArgs), orderBy, cursor != null ? cursor.getCount() : 0);
        return cursor;
    }

    /**
     * 取得する(limit指定)
     *
     * @param table     テーブル名
     * @param where     条件
     * @param orderBy   ORDER BY句
     * @param whereArgs 条件
     * @param limit     取得件数
     * @return カーソル
     */
    protected Cursor selectWithLimit(String table, String where, String[] whereArgs, String orderBy, int limit) {
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select start %s [where->%s, args->%s, orderBy->%s, limit->%s]", table, where, Arrays.toString(whereArgs), orderBy, limit);
        // The limit goes to the platform as text and applies after orderBy, so orderBy decides
        // which rows are kept.
        Cursor cursor = database.query(table, null, where, whereArgs, null, null, orderBy, Integer.toString(limit));
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "Select end %s [where->%s, args->%s, orderBy->%s, limit->%s, count->%s]", table, where, Arrays.toString(whereArgs), orderBy, limit, cursor != null ? cursor.getCount() : 0);
        return cursor;
    }

    /**
     * 更新する(すべて)
     *
     * @param table  テーブル名
     * @param values 値
     * @return 件数
     */
    protected int updateAll(String table, ContentValues values) {
        // A null where matches all rows, and the empty array supplies no arguments because there
        // are no placeholders.
        return update(table, values, null, new String[]{});
    }

    /**
     * 取得する(すべて)
     *
     * @param table  テーブル名
     * @return カーソル
     */
    protected Cursor selectAll(String table) {
        // Returns every row and column, in no stated order.
        return select(table, null, new String[]{}, null);
    }

}
