/*
 * Shows the full consent text (stage 10) from the prefs screen, reporting to the prefs activity;
 * this dialog stays cancelable, and a cancel delivers no answer. Failures are logged.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class GdprTextClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    GdprTextClickListener(prefs orig) {
        this.orig = orig;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            MainActivity.gdprHost = 1;
            MainActivity.gdprStage = 10;
            orig.gdprDialog = new GdprDialog();
            orig.gdprDialog.show(orig.getFragmentManager(), "dlg_gdpr");
        } catch (Exception e) {
            orig.storage.putSetting("log", "pref_gdpr_cont_text.0." + e.toString());
        }
        return false;
    }
}
