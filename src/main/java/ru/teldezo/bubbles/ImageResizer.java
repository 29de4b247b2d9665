/*
 * Runs once after being posted by the help dialog and sets the help image height to its width
 * divided by 1.5, so a width of 900 gives a height of 600.
 */
package ru.teldezo.bubbles;

import android.view.ViewGroup;

class ImageResizer implements Runnable {

    final HelpDialog fragment;

    ImageResizer(HelpDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = fragment.helpImage.getLayoutParams();
        params.height = Math.round(fragment.helpImage.getWidth() / 1.5f);
        fragment.helpImage.setLayoutParams(params);
        fragment.helpImage.requestLayout();
    }

}
