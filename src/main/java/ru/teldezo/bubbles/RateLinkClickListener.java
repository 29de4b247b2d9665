/*
 * Opens the rating page through a view intent, built from MainActivity's rating URL and its static
 * game fields.
 */
package ru.teldezo.bubbles;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateLinkClickListener implements View.OnClickListener {

    final RatingDialog dialog;

    RateLinkClickListener(RatingDialog rd) {
        dialog = rd;
    }

    @Override
    public void onClick(View view) {
        try {
            String startUrl = MainActivity.ratingUrl;
            String par = "?";
            // Builds "?p=<appId>&a=<size>_<colors>&l=<language>" without URL-encoding, so the values
            // must already be URL-safe.
            par = par + "p=" + MainActivity.appId;
            par = par + "&a=" + MainActivity.deskSize + "_" + MainActivity.colorCount;
            par = par + "&l=" + MainActivity.language;
            String url = startUrl + par;
            Intent wIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            dialog.startActivity(wIntent);
        } catch (Exception ex) {
            // Any failure, such as no app able to handle the view intent, is stored in the "log"
            // setting with prefix v_rati.0 instead of being thrown.
            dialog.storage.putSetting("log", "v_rati.0." + ex.toString());
        }
    }
}
