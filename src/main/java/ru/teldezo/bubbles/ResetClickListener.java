package ru.teldezo.bubbles;

import android.preference.Preference;

class ResetClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    ResetClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the about screen despite the class name.
        orig.openAbout();
        return false;
    }
}
