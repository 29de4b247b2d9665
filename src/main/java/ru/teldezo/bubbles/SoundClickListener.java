/*
 * Copies the "sound" checkbox into MainActivity.soundEnabled and the settings store as "1" or "0";
 * a missing key reads as true, and true marks the click handled.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class SoundClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    SoundClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        MainActivity.soundEnabled = orig.sharedPrefs.getBoolean("sound", true);
        if (MainActivity.soundEnabled)
        {
            orig.storage.putSetting("sound", "1");
        } else {
            orig.storage.putSetting("sound", "0");
        }
        return true;
    }
}
