/*
 * Advances the help dialog to its next image page; the dialog attaches it to the image area, so
 * tapping the picture pages forward.
 */
package ru.teldezo.bubbles;

import android.view.View;

class NextPageListener implements View.OnClickListener {

    final HelpDialog fragment;

    NextPageListener(HelpDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showNext();
    }

}
