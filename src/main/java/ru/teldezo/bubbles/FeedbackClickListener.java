package ru.teldezo.bubbles;

import android.view.View;

/**
 * Menu choice 7, the feedback entry; menuChoice is set before the activity is notified.
 */
class FeedbackClickListener implements View.OnClickListener {

    final MenuDialog fragment;

    FeedbackClickListener(MenuDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity.menuChoice = 7;
        fragment.notifyActivity();
        fragment.dismiss();
    }

}
