package ru.teldezo.bubbles;

import android.preference.Preference;

class HelpClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    HelpClickListener(prefs orig) {this.orig = orig;}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Opens the help dialog. The log tag below reads pref_gdpr_history, not help.
            MainActivity.helpMode = 1;
            orig.dialog = new HelpDialog();
            orig.dialog.show(orig.getFragmentManager(), "dlg_help");
        } catch (Exception e) {
            orig.storage.putSetting("log", "pref_gdpr_history.0." + e.toString());
        }

        return false;
    }
}
