/*
 * Click handler for the win dialog that records choice 1 (new game) before dismissing, so the
 * dismiss callback reports that choice to the activity.
 */
package ru.teldezo.bubbles;

import android.view.View;

class NewGameClickListener implements View.OnClickListener {

    final WinDialogFragment dialogFragment;

    NewGameClickListener(WinDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        dialogFragment.action = 1;
        dialogFragment.dismiss();
    }
}
