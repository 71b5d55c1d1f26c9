/*
 * The only migration step: it runs the CacheQuery column addition for databases older than version
 * 2.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables.migration;

import android.database.sqlite.SQLiteDatabase;

import com.zennolor.lightid.sdk.embedded.internal.database.tables.CacheQuery;

/**
 * Version 2 of the schema: link_setting's frame_id_branch column, added after the base tables on
 * a fresh install and by onUpgrade to a version 1 database.
 */
public class TableCreator extends SchemaMigration {

    /**
     * create and migrate run the same statement, so a database must go through only one of them.
     */
    public void create(SQLiteDatabase db) {
        migrate(db);
    }

    @Override
    public boolean shouldApply(int oldVersion) {
        // Versions below 2 apply; version 2 and above skip this step.
        return oldVersion < 2;
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL(CacheQuery.ADD_FRAME_ID_BRANCH);
    }
}
