/*
 * Moves the help dialog back one image page on click, wrapping from the first page to the last.
 */
package ru.teldezo.bubbles;

import android.view.View;

class PrevPageListener implements View.OnClickListener {

    final HelpDialog fragment;

    PrevPageListener(HelpDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPrevious();
    }

}
