/*
 * Defines how a database helper creates its tables and upgrades between schema versions.
 */
package kr.co.mz.sevendays.dbdev.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface IDbUpdater {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion);
    void createTable(SQLiteDatabase db);
}
