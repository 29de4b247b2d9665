/*
 * Forwards each click to First.onAddRowReleased(0); MessageHandler calls the same method with 1
 * when the board has no equal neighbours.
 */
package ru.teldezo.bubbles;

import android.view.View;

class AddRowClickListener implements View.OnClickListener {
    final First activity;

    AddRowClickListener(First first) {
        activity = first;
    }

    @Override
    public void onClick(View view) {
        activity.onAddRowReleased(0);
    }
}
