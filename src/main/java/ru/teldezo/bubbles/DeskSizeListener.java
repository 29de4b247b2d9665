/*
 * Turns a board-size choice into a size by its index in sett_desk_size_arr, saves it to the
 * settings store and writes the entry text back to shared preferences.
 */
package ru.teldezo.bubbles;

import android.content.SharedPreferences;
import android.preference.Preference;

class DeskSizeListener implements Preference.OnPreferenceChangeListener {
    final prefs orig;
    DeskSizeListener(prefs orig) {
        this.orig = orig;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String[] a = orig.getResources().getStringArray(R.array.sett_desk_size_arr);
        // If newValue matches no entry, pos stays 0 and size 1 is used.
        Integer pos = 0;
        for (int i=0;i<a.length;i++)
        {
            if (a[i].equals(newValue)) {pos=i;}
        }
        // Sizes are 1-based: the entry at index 2 gives deskSize 3.
        MainActivity.deskSize = pos+1;
        orig.storage.putSetting("desk_size", MainActivity.deskSize+"");
        SharedPreferences.Editor editor =  orig.sharedPrefs.edit();
        editor.putString("desk_size", a[pos]);
        editor.commit();
        // Flags a new game, so it picks up the new size.
        MainActivity.restartPending = true;

        return true;
    }
}
