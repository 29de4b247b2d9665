package ru.teldezo.bubbles;

import android.view.View;

/**
 * Starts a fresh RatingTask on every click; a task still running is not cancelled, only dropped
 * from owner.ratingTask, so two requests can overlap.
 */
class RatingButtonListener implements View.OnClickListener {

    final WinDialogFragment owner;

    RatingButtonListener(WinDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.ratingTask != null) {
            if (owner.ratingTask.getStatus().toString().equals("RUNNING")) {
                owner.ratingTask = null;
                owner.ratingTask = new RatingTask(owner);
                owner.ratingTask.execute();
            } else {
                owner.ratingTask = new RatingTask(owner);
                owner.ratingTask.execute();
            }
        } else {
            owner.ratingTask = new RatingTask(owner);
            owner.ratingTask.execute();
        }
    }
}
