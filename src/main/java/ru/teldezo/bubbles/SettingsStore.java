/*
 * Key-value settings kept in the "settings" table of "set.db", plus a ten-slot log. open() must
 * run before any other method, since it creates the helper and the writable database they query.
 * putSetting inserts or updates by key, except the key "log", which fills slots log1 to log10;
 * readLogs joins the non-empty slots and clearLogs blanks them. A missing key reads as "".
 */
package ru.teldezo.bubbles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SettingsStore {
    private final Context context;
    private SettingsDbHelper helper;
    private SQLiteDatabase db;

    public SettingsStore(Context ctx) {
        context = ctx;
    }

    /**
     * One shared instance, cleared before each insert or update.
     */
    ContentValues values = new ContentValues();

    /**
     * Returns the p column of the first row whose cod matches, or "" when none does.
     */
    public String getSetting(String cod) {
        String result = "";
        Cursor c = db.query("settings", null, "cod=?", new String[]{cod}, null, null, null);
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                result = c.getString(c.getColumnIndex("p"));
            }
        } finally {
            if (c != null)
                c.close();
        }

        return result;
    }

    public void open() {
        int version = 1;
        // Version 1 with no cursor factory; the helper creates the tables on first open.
        helper = new SettingsDbHelper(this, context, "set.db", null, version);
        db = helper.getWritableDatabase();

    }


    public void putSetting(String cod, String p) {
        Cursor c = null;
        values.clear();

        if (cod.equals("log")) {
            try {
                // log entries go into the first empty slot of log1..log10
                for (int idx = 1; idx < 11; idx++) {
                    try {
                        if (c != null)
                            c.close();
                        c = db.query("settings", null, "cod='" + cod + idx + "'", null, null, null, null);
                        // A missing slot row is inserted, an existing empty one is overwritten, a
                        // filled one is skipped: with log1 to log3 filled and log4 blank, the
                        // entry lands in log4. With all ten filled the entry is dropped, and
                        // exceptions are swallowed.
                        if (c.getCount() == 0) {
                            values.clear();
                            values.put("cod", cod + idx);
                            values.put("p", p);
                            db.insert("settings", null, values);
                            return;
                        }
                        c.moveToFirst();
                        if (!c.getString(c.getColumnIndex("p")).equals("")) {
                            continue;
                        }
                        values.clear();
                        values.put("p", p);
                        db.update("settings", values, "cod='" + cod + idx + "'", null);
                        return;
                    } finally {
                        if (c != null)
                            c.close();
                    }
                }

            } catch (Exception ee) {
            }
        } else {
            // For other keys a missing row is inserted, then the update runs in every case,
            // rewriting the same value for a new key.
            c = db.query("settings", null, "cod=?", new String[]{cod}, null, null, null);
            if (c.getCount() == 0) {
                values.clear();
                values.put("cod", cod);
                values.put("p", p);
                db.insert("settings", null, values);
            }
            if (c != null)
                c.close();

            values.clear();
            values.put("p", p);
            db.update("settings", values, "cod=?", new String[]{cod});
        }


        return;
    }

    public void clearLogs()
    {
        values.clear();
        // Blanks the slots instead of deleting rows, so putSetting reuses them from log1 upward.
        for (int idx = 1; idx < 11; idx++) {
            values.clear();
            values.put("p", "");
            db.update("settings", values, "cod='log" + idx + "'", null);
        }
    }


    /**
     * Joins the non-empty slots in order, each followed by "\n"; returns "" when all are blank,
     * which FeedbackSender checks before adding a log section.
     */
    public String readLogs()
    {
        Cursor c;
        String result="";
        for (int idx = 1; idx < 11; idx++) {
            String exc = "log"+idx;
            c = db.query("settings", null, "cod='" + exc + "'", null, null, null, null);
            try {
            // A slot counts only when exactly one row has its key.
            if (c.getCount() == 1) {
                c.moveToFirst();
                if (!c.getString(c.getColumnIndex("p")).equals("")) {
                    result +=  c.getString(c.getColumnIndex("p")) + "\n";
                }
            }
            } finally {
                if (c != null)
                    c.close();
            }
        }
        return result;
    }


}
