package ru.teldezo.bubbles;

import android.view.View;

/**
 * Starts a fresh RatingTask on every click; a task still running is not cancelled, only dropped
 * from owner.board, so two requests can overlap.
 */
class RatingButtonListener implements View.OnClickListener {

    final WinDialogFragment owner;

    RatingButtonListener(WinDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.board != null) {
            if (owner.board.getStatus().toString().equals("RUNNING")) {
                owner.board = null;
                owner.board = new RatingTask(owner);
                owner.board.execute();
            } else {
                owner.board = new RatingTask(owner);
                owner.board.execute();
            }
        } else {
            owner.board = new RatingTask(owner);
            owner.board.execute();
        }
    }
}
