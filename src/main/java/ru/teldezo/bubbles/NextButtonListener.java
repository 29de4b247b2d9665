/*
 * Moves the help dialog forward one image page on click, wrapping from the last page to the first.
 */
package ru.teldezo.bubbles;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

    final HelpDialog fragment;

    NextButtonListener(HelpDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showNext();
    }

}
