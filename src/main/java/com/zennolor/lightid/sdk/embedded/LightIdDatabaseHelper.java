/*
 * Owns the SDK's SQLite database "lightid_sdk_db" at schema version 2 as one shared helper.
 * onCreate builds the base tables and then the tables from TableCreator. onUpgrade instantiates
 * each listed migration class in order and runs the ones that accept the old version.
 * getWritableDatabase opens a transaction on every call, so each caller must finish with
 * commitTransaction, or with endTransactionSafely to roll back.
 */
package com.zennolor.lightid.sdk.embedded;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennolor.lightid.sdk.embedded.internal.database.tables.DatabaseSchema;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.migration.SchemaMigration;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.migration.TableCreator;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

public class LightIdDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = LightIdDatabaseHelper.class.getSimpleName();

    private static LightIdDatabaseHelper instance = null;

    private LightIdDatabaseHelper(Context context) {
        // Supplying a no-op corruption handler replaces the platform default, which deletes the
        // database file, so a corrupt file is left in place.
        super(context, "lightid_sdk_db", null, 2, new DatabaseErrorHandler() {
            public void onCorruption(SQLiteDatabase dbObj) {
                // NOP
            }
        });
    }
    
    /**
     * The first caller's context is the one kept; contexts passed on later calls are ignored.
     */
    static LightIdDatabaseHelper getInstance(Context context) {
        if(null == instance){
            instance = new LightIdDatabaseHelper(context);
        }
        return instance;
    }
    
    private void createTables(SQLiteDatabase db) {
        db.execSQL(DatabaseSchema.CREATE_ACCESS_LOG);
        db.execSQL(DatabaseSchema.CREATE_ACTIVATE_STATUS);
        db.execSQL(DatabaseSchema.CREATE_CALIBRATION_LOG);
        db.execSQL(DatabaseSchema.CREATE_CAMERA_PARAMETER);
        db.execSQL(DatabaseSchema.CREATE_SERVICE_DATA);
        db.execSQL(DatabaseSchema.CREATE_LINK_SETTING);
        db.execSQL(DatabaseSchema.CREATE_OFFLINE_LINK_SETTING);
        db.execSQL(DatabaseSchema.CREATE_LOCAL_SERVER);
        db.execSQL(DatabaseSchema.CREATE_SETTING);
        db.execSQL(DatabaseSchema.CREATE_ATTRIBUTE_SETTING);
    }

    /**
     * The changes persist only because the transaction is marked successful first; endTransaction
     * alone would roll them back.
     */
    public void commitTransaction(SQLiteDatabase db) {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Ends an open transaction without marking it successful, which rolls it back. It accepts null
     * and swallows errors, so it can run in a finally block even after commitTransaction has
     * already ended the transaction.
     */
    public void endTransactionSafely(SQLiteDatabase db) {
        if (null == db) {
            return;
        }
        try {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }
    }

    // Every writable database handed out already has a transaction open.
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        // SQLite transactions nest, so each call adds one level that needs its own end.
        db.beginTransaction();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        new TableCreator().create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "[onUpgrade]Method start (v%s -> v%s)", oldVersion, newVersion);

        // Each migration needs a public no-argument constructor. If one cannot be built, the whole
        // upgrade stops with a RuntimeException.
        for(Class klass: SchemaMigration.MIGRATION_CLASSES) {
            SchemaMigration migration;
            try {
                migration = (SchemaMigration) klass.getConstructor().newInstance();
            } catch (Exception e) {
                SdkLogger.logException(TAG, e);
                throw new RuntimeException(e);
            }

            // Only the old version decides whether a migration runs. For a move from v1 to v2,
            // every migration whose shouldApply(1) is true runs, in array order.
            if(migration.shouldApply(oldVersion)) {
                SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "[onUpgrade]Upgrade start class=%s", migration.getClass().getSimpleName());
                migration.migrate(db);
            }
        }

        SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, "[onUpgrade]Method end (v%s -> v%s)", oldVersion, newVersion);
    }
}
