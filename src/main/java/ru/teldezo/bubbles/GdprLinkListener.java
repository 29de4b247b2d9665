/*
 * Link-text click handler that asks its dialog to open the policy page.
 */
package ru.teldezo.bubbles;

import android.view.View;

class GdprLinkListener implements View.OnClickListener {
    final GdprDialog dialog;
    GdprLinkListener(GdprDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.openPolicy();
    }
}
