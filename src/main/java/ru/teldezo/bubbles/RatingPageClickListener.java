/*
 * Holds the First activity so that each click calls its openRatingPage; the clicked view is
 * ignored.
 */
package ru.teldezo.bubbles;

import android.view.View;

/**
 * Opens the rating page on tap.
 */
class RatingPageClickListener implements View.OnClickListener{
    final First activity;

    RatingPageClickListener(First first) {
        activity = first;
    }

    @Override
    public void onClick(View view) {
        activity.openRatingPage();
    }
}
