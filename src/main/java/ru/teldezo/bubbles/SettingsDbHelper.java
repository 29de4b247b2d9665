/*
 * Builds the SQLite schema behind the settings store: a "settings" table of key (cod) and value
 * (p) text pairs, and a "words" table.
 */
package ru.teldezo.bubbles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SettingsDbHelper  extends SQLiteOpenHelper {

    final SettingsStore orig;
    public SettingsDbHelper(SettingsStore orig, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.orig = orig;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat create harmless; cod and p are NOT NULL, so a cleared value
        // is stored as "".
        db.execSQL("CREATE TABLE IF NOT EXISTS settings ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'cod' varchar(255) NOT NULL,'p' varchar(255) NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS words "
                + "(_id integer primary key autoincrement,"
                + "bc integer,"
                + "ri integer,"
                + "dat text"
                + ");");
    }

    /**
     * Nothing changes on upgrade; existing tables stay as first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
    }
}
