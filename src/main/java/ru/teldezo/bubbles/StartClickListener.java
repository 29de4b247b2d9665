package ru.teldezo.bubbles;

import android.view.View;

/**
 * Passes 0 to onAddRowReleased on tap.
 */
class StartClickListener implements View.OnClickListener {
    final First activity;

    StartClickListener(First first) {
        activity = first;
    }

    @Override
    public void onClick(View view) {
        activity.onAddRowReleased(0);
    }
}
