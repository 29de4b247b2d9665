/*
 * Turns a colour-count choice into a count by its index in colcount_arr, saves it to the settings
 * store and shared preferences, and flags a restart.
 */
package ru.teldezo.bubbles;

import android.content.SharedPreferences;
import android.preference.Preference;

class ColCountListener implements Preference.OnPreferenceChangeListener {
    final prefs orig;
    ColCountListener(prefs orig) {
        this.orig = orig;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String[] a = orig.getResources().getStringArray(R.array.colcount_arr);
        // Stays 0 if newValue matches no entry, so the first entry is used.
        Integer pos = 0;
        for (int i=0;i<a.length;i++)
        {
            if (a[i].equals(newValue)) {pos=i;}
        }
        // Counts start at 5: the entry at index 2 gives 7 colours.
        MainActivity.colorCount = pos+5;
        orig.storage.putSetting("bub_col", MainActivity.colorCount+"");
        SharedPreferences.Editor editor =  orig.sharedPrefs.edit();
        editor.putString("colcount", a[pos]);
        editor.commit();
        MainActivity.restartPending = true;
        return true;
    }
}
