package ru.teldezo.bubbles;

import android.view.View;

/**
 * Menu choice 8, the about entry; menuChoice is set before the activity is notified.
 */
class AboutClickListener implements View.OnClickListener {

    final MenuDialog fragment;

    AboutClickListener(MenuDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity.menuChoice = 8;
        fragment.notifyActivity();
        fragment.dismiss();
    }

}
