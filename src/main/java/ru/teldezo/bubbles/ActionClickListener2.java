package ru.teldezo.bubbles;

import android.view.View;

/**
 * Opens the website on tap.
 */
class ActionClickListener2 implements View.OnClickListener{
    final First activity;

    ActionClickListener2(First first) {
        activity = first;
    }

    @Override
    public void onClick(View view) {
        activity.openWebsite();
    }
}
