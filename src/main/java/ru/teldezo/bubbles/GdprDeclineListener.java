/*
 * No button handler: records answer 2 and dismisses the dialog, whose dismiss hook delivers it.
 */
package ru.teldezo.bubbles;

import android.view.View;

class GdprDeclineListener implements View.OnClickListener {
   final GdprDialog dialog;
    GdprDeclineListener(GdprDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.result = 2;
        dialog.dismiss();
    }
}
