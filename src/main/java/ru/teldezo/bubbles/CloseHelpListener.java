/*
 * Closes the help dialog when its view is clicked; it holds the dialog it dismisses.
 */
package ru.teldezo.bubbles;

import android.view.View;

class CloseHelpListener implements View.OnClickListener {

    final HelpDialog fragment;

    CloseHelpListener(HelpDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }

}
