/*
 * Starts the consent flow from the prefs screen: host 1 (prefs) and stage 1, shown as a
 * non-cancelable dialog so only yes or no closes it.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class GdprIntroClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    GdprIntroClickListener(prefs orig) {this.orig = orig;}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // The dialog reads both statics when its view is built and when it reports, so they
            // are set before show().
            MainActivity.gdprHost = 1;
            MainActivity.gdprStage = 1;
            orig.gdprDialog = new GdprDialog();
            orig.gdprDialog.setCancelable(false);
            orig.gdprDialog.show(orig.getFragmentManager(), "dlg_gdpr");
        } catch (Exception e) {
            // A show failure is logged, not thrown.
            orig.storage.putSetting("log", "pref_gdpr_action.0." + e.toString());
        }

        return false;
    }
}
