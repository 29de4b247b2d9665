/*
 * Keeps the RatingDialog's selected country index in step with the spinner and saves it as a
 * string under setting "cc". A cleared selection changes nothing.
 */
package ru.teldezo.bubbles;

import android.view.View;
import android.widget.AdapterView;

class SpinnerListener implements AdapterView.OnItemSelectedListener {
    final RatingDialog dialog;

    SpinnerListener(RatingDialog rd) {
        dialog = rd;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        dialog.selectedIndex = pos;
        dialog.storage.putSetting("cc", "" + dialog.selectedIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
