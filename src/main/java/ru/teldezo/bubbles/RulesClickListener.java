package ru.teldezo.bubbles;

import android.view.View;

/**
 * Menu choice 6, the rules entry; menuChoice is set before the activity is notified.
 */
class RulesClickListener implements View.OnClickListener {

    final MenuDialog fragment;

    RulesClickListener(MenuDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity.menuChoice = 6;
        fragment.notifyActivity();
        fragment.dismiss();
    }

}
