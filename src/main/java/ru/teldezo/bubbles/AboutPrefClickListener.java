/*
 * Click handler for the about preference; it hands the click to the owning prefs activity.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class AboutPrefClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    AboutPrefClickListener(prefs orig) {this.orig = orig;}
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the about screen.
        orig.openAbout();
        // Returning false leaves the click marked as not handled by this listener.
        return false;
    }
}
