/*
 * Yes button handler: records answer 1 and dismisses the dialog, whose dismiss hook delivers it.
 */
package ru.teldezo.bubbles;

import android.view.View;

class GdprAcceptListener implements View.OnClickListener {
    final GdprDialog dialog;
    GdprAcceptListener(GdprDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.result = 1;
        dialog.dismiss();
    }
}
