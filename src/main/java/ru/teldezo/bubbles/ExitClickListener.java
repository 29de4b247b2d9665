/*
 * Click handler for the win dialog that records choice 0 (exit) before dismissing, so the dismiss
 * callback reports that choice to the activity.
 */
package ru.teldezo.bubbles;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final WinDialogFragment dialogFragment;

    ExitClickListener(WinDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        dialogFragment.action = 0;
        dialogFragment.dismiss();
    }
}
