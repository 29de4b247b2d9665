/*
 * Handles a preference click by opening MainActivity.siteUrl in a viewing activity through the
 * owning prefs screen, and writes any failure to that screen's settings log instead of throwing.
 */
package ru.teldezo.bubbles;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class AllAppClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    AllAppClickListener(prefs orig) {this.orig = orig;}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Opens the studio's site, which lists all its apps.
            orig.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.siteUrl)));
        } catch (Exception e) {
            orig.storage.putSetting("log", "pref_allapp.0." + e.toString());
        }
        // Returning false leaves the click unconsumed.
        return false;
    }
}
