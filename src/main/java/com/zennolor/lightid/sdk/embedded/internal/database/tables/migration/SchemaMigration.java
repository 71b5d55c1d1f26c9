/*
 * Base type for one schema step: shouldApply decides from the old version, and migrate changes the
 * database.
 */
package com.zennolor.lightid.sdk.embedded.internal.database.tables.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step; LightIdDatabaseHelper.onUpgrade runs, in list order, each step that applies to
 * the old version.
 */
public abstract class SchemaMigration {
    /**
     * Holds classes rather than instances; a new step is added by appending its class here in run
     * order.
     */
    public static final Class[] MIGRATION_CLASSES = {TableCreator.class};

    public abstract boolean shouldApply(int oldVersion);

    public abstract void migrate(SQLiteDatabase db);
}
