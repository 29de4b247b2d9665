/*
 * Shows the end-of-game dialog. It compares the score with the stored record for the current board
 * size and color count, saves a matching or higher score as the record, clears the saved game, and
 * offers exit, new game and rating buttons. The exit and new game buttons set action before
 * dismissing, and onDismiss hands action to the hosting First activity through onWinDialogResult.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class WinDialogFragment extends DialogFragment {

    SettingsStore prefs;
    TextView infoText, moreText;
    Button exitButton, newGameButton, ratingButton;
    DialogFragment ratingDialog;
    RatingTask ratingTask;
    /**
     * Choice reported on dismiss: 0 for exit, 1 for new game.
     */
    Integer action = 1;

    public void reportChoice() {
        try {
            // A host that is not a First throws ClassCastException, which is caught and logged; a
            // finishing activity gets no report.
            First fr = (First) getActivity();

            if (!fr.isFinishing()) {
                fr.onWinDialogResult(this.action);
            }
        } catch (Exception ex) {
            prefs.putSetting("log", "dlg_win_ex.0." + ex.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title and makes the window background transparent so only the inflated layout
        // shows; requestFeature has to run before the dialog gets its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.dialog_win, null);


        // Reset on each view creation, so dismissing by cancel also reports 1.
        action = 1;
        prefs = new SettingsStore(getActivity());
        prefs.open();

        infoText = (TextView) v.findViewById(R.id.dw_text1);
        moreText = (TextView) v.findViewById(R.id.dw_text2);
        moreText.setText(getResources().getString(R.string.game_more) + "?");


        String tp_text = "";
        // Record key per board, e.g. "rec_2_5" for size 2 with 5 colors.
        String zap = "rec_" + MainActivity.deskSize + "_" + MainActivity.colorCount;
        String pole_text = "";
        // Desk sizes 1 to 6 map to fields 5x5 through 10x10; any other size leaves the field
        // text empty.
        if (MainActivity.deskSize == 1) pole_text = "5x5";
        if (MainActivity.deskSize == 2) pole_text = "6x6";
        if (MainActivity.deskSize == 3) pole_text = "7x7";
        if (MainActivity.deskSize == 4) pole_text = "8x8";
        if (MainActivity.deskSize == 5) pole_text = "9x9";
        if (MainActivity.deskSize == 6) pole_text = "10x10";

        String ct = prefs.getSetting(zap);
        Integer zapis = 0;
        // An empty stored record reads as 0.
        if (!ct.equals("")) {
            zapis = Integer.valueOf(ct);
        }

        // With a record of 340, a score of 340 gives the repeat text, 400 gives the new-record
        // text, and 300 leaves tp_text empty.
        if (zapis.equals(MainActivity.score)) tp_text = getResources().getString(R.string.repeat_record) + "!";
        if (zapis < MainActivity.score) tp_text = getResources().getString(R.string.new_record) + "!!!";

        String otvet = getResources().getString(R.string.pole) + ": " + pole_text + " " + getResources().getString(R.string.colors) + ": " + MainActivity.colorCount + "\n" +
                getResources().getString(R.string.record) + ": " + zapis + "\n" +
                getResources().getString(R.string.nabrano) + ": " + MainActivity.score;
        if (!tp_text.equals("")) {
            otvet = otvet + "\n" + tp_text;
            // The record is rewritten whenever the score matches or beats it, e.g. 400 replaces
            // 340.
            prefs.putSetting(zap, "" + MainActivity.score);
        }

        // сброс сохранённой игры
        prefs.putSetting("save", "");
        prefs.putSetting("save_par", "");
        prefs.putSetting("game_point", "");
        prefs.putSetting("addcol", "0");

        infoText.setText(otvet);

        exitButton = (Button) v.findViewById(R.id.dw_exit_btn);
        exitButton.setOnClickListener(new ExitClickListener(this));

        newGameButton = (Button) v.findViewById(R.id.dw_new_game_btn);
        newGameButton.setOnClickListener(new NewGameClickListener(this));

        ratingButton = (Button) v.findViewById(R.id.dw_rating_btn);
        ratingButton.setOnClickListener(new RatingButtonListener(this));

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports after the base dismissal, so every close, by a button or by cancel, passes the
        // current action to the activity.
        reportChoice();
    }

}
