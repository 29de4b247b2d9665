/*
 * Copies the "bub_add" checkbox into its static flag and the settings store, and ties gravity to
 * it: while adding is on, gravity is forced on and locked.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class BubbleAddClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    BubbleAddClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        MainActivity.bubbleAddEnabled = orig.sharedPrefs.getBoolean("bub_add", true);
        if (MainActivity.bubbleAddEnabled)
        {
            orig.storage.putSetting("bub_add", "1");
        } else {
            orig.storage.putSetting("bub_add", "0");
        }
        // With adding on, gravity is checked, saved as "1", flagged and greyed out so it cannot be
        // unchecked; with adding off, the gravity checkbox is only unlocked and keeps its value.
        if (MainActivity.bubbleAddEnabled) {
            orig.gravityPref.setChecked(true);
            orig.storage.putSetting("gravitacia", "1");
            MainActivity.gravityEnabled = true;
            orig.gravityPref.setEnabled(false);
        } else {
            orig.gravityPref.setEnabled(true);
        }
        return true;
    }
}
