/*
 * Click handler that closes the RatingDialog it was built with.
 */
package ru.teldezo.bubbles;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final RatingDialog dialog;

    CloseClickListener(RatingDialog rd) {
        dialog = rd;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
