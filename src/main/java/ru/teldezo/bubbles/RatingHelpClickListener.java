/*
 * Click handler that calls showHelp on the RatingDialog it was built with.
 */
package ru.teldezo.bubbles;

import android.view.View;

class RatingHelpClickListener implements View.OnClickListener {

    final RatingDialog dialog;

    RatingHelpClickListener(RatingDialog rd) {
        dialog = rd;
    }

    @Override
    public void onClick(View view) {
        dialog.showHelp();
    }
}
