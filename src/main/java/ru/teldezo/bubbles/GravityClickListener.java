/*
 * Copies the "gravitacia" checkbox into MainActivity.gravityEnabled and the settings store as "1"
 * or "0"; a missing key reads as true, and true marks the click handled.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class GravityClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    GravityClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        MainActivity.gravityEnabled = orig.sharedPrefs.getBoolean("gravitacia", true);
        if (MainActivity.gravityEnabled)
        {
            orig.storage.putSetting("gravitacia", "1");
        } else {
            orig.storage.putSetting("gravitacia", "0");
        }
        return true;
    }
}
