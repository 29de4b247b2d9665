/*
 * Click handler on the prefs screen that shows a HelpDialog under the "dlg_help" tag, keeps it in
 * the activity's dialog field and logs any failure to the "log" setting.
 */
package ru.teldezo.bubbles;

import android.preference.Preference;

class GdprHistoryClickListener implements Preference.OnPreferenceClickListener {
    final prefs orig;
    GdprHistoryClickListener(prefs orig) {this.orig = orig;}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Opens the help dialog on the list of stored consent answers.
            MainActivity.helpMode = 1;
            orig.dialog = new HelpDialog();
            orig.dialog.show(orig.getFragmentManager(), "dlg_help");
        } catch (Exception e) {
            orig.storage.putSetting("log", "pref_gdpr_history.0." + e.toString());
        }

        // Returning false leaves the click marked as not handled.
        return false;
    }
}
