/*
 * Copies the "anime" checkbox into the static animation flag and into the settings store as "1" or
 * "0" on each click.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class AnimeClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    AnimeClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A missing key reads as true, so animation defaults to on.
        MainActivity.animationEnabled = orig.sharedPrefs.getBoolean("anime", true);
        if (MainActivity.animationEnabled)
        {
            orig.storage.putSetting("anime", "1");
        } else {
            orig.storage.putSetting("anime", "0");
        }
        return true;
    }
}
