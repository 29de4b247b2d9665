package ru.teldezo.bubbles;

import android.view.View;

/**
 * Menu choice 5, tied to the wallpaper entry whose label shows the day or night state.
 */
class WallpaperClickListener implements View.OnClickListener {

    final MenuDialog fragment;

    WallpaperClickListener(MenuDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Set before notifying, because the activity reads menuChoice to choose its action.
        MainActivity.menuChoice = 5;
        fragment.notifyActivity();
        fragment.dismiss();
    }

}
