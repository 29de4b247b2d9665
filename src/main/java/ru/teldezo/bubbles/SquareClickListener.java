package ru.teldezo.bubbles;

import android.preference.Preference;

class SquareClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    SquareClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Flags a new game, then mirrors "kvadrat" into the store; this one defaults to false.
        MainActivity.restartPending = true;
        MainActivity.squareBubbles = orig.sharedPrefs.getBoolean("kvadrat", false);
        if (MainActivity.squareBubbles)
        {
            orig.storage.putSetting("kvadrat", "1");
        } else {
            orig.storage.putSetting("kvadrat", "0");
        }
        return true;
    }
}
