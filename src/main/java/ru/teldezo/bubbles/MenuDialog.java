/*
 * Builds the main menu dialog, where an entry's listener, such as the wallpaper, rules, feedback
 * or about one, stores a choice code in MainActivity.menuChoice, asks the hosting First activity
 * to handle it through notifyActivity, and dismisses the dialog. onCreateView also advances
 * MainActivity.promotedApp one step along a fixed cycle and saves it under "my_app" so the next
 * showing continues from there. It then fills the promoted entry's picture, title and one of two
 * alternating subtitles. Each creation clears menuChoice first, and a sourceLine marker records
 * how far setup got so that a failure is logged with its stage.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Main menu dialog; every choice sets MainActivity.menuChoice and asks the First activity to act
 * on it.
 */
public class MenuDialog extends DialogFragment {

    LinearLayout wallpaperButton;
    LinearLayout rulesButton;
    LinearLayout exitButton;
    LinearLayout feedbackButton;
    LinearLayout aboutButton;
    LinearLayout newGameButton;
    LinearLayout statButton;
    LinearLayout settingsButton;
    LinearLayout botGameButton;
    TextView wallpaperLabel;
    TextView botGameTitle;
    TextView botGameSubtitle;
    ImageView botGameImage;
    /**
     * Opened in onCreateView and used only to read and write settings and to log caught
     * exceptions.
     */
    SettingsStore prefs;

    public void notifyActivity() {

        try {

            // The cast assumes the host is First; any other host throws, and the exception is
            // logged instead of escaping the click.
            First activity = (First) getActivity();
            // A finishing activity is left alone, so a click that arrives while it shuts down
            // starts no menu action.
            if (!activity.isFinishing()) {
                activity.handleMainMenu();
            }

        } catch (Exception ex) {
            prefs.putSetting("log", "dld_menu_ex.0." + ex.toString());
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_menu, null);

        // Stage marker for the error log, advanced between steps; a failure while reading the
        // saved app, for example, logs "dld_menu_cre.3." followed by the exception text.
        String sourceLine = "0";

        try {

            // Cleared on every creation so that a choice from an earlier showing does not carry
            // over to this one.
            MainActivity.menuChoice = 0;

            prefs = new SettingsStore(this.getActivity());
            prefs.open();

            // The wallpaper, rules, feedback and about listeners set menuChoice to 5, 6, 7 and 8
            // respectively before notifying the activity.
            wallpaperButton = (LinearLayout) view.findViewById(R.id.ib_top_oboi);
            wallpaperButton.setOnClickListener(new WallpaperClickListener(this));

            sourceLine = "1";
            wallpaperLabel = (TextView) view.findViewById(R.id.oboi_tv);

            // A dayNight value of 1 selects the noch string, and any other value selects the den
            // string.
            if (MainActivity.dayNight == 1) {
                wallpaperLabel.setText(this.getResources().getString(R.string.noch));
            } else {
                wallpaperLabel.setText(this.getResources().getString(R.string.den));
            }

            sourceLine = "2";
            rulesButton = (LinearLayout) view.findViewById(R.id.ib_pravila);
            rulesButton.setOnClickListener(new RulesClickListener(this));

            feedbackButton = (LinearLayout) view.findViewById(R.id.ib_top_fb);
            feedbackButton.setOnClickListener(new FeedbackClickListener(this));

            aboutButton = (LinearLayout) view.findViewById(R.id.ib_top_about);
            aboutButton.setOnClickListener(new AboutClickListener(this));

            newGameButton = (LinearLayout) view.findViewById(R.id.but_new_game);
            newGameButton.setOnClickListener(new NewGameMenuListener(this));

            statButton = (LinearLayout) view.findViewById(R.id.but_stat);
            statButton.setOnClickListener(new StatMenuListener(this));

            settingsButton = (LinearLayout) view.findViewById(R.id.but_nastr);
            settingsButton.setOnClickListener(new SettingsMenuListener(this));

            botGameButton = (LinearLayout) view.findViewById(R.id.ib_bot_game);
            botGameButton.setOnClickListener(new PromotedAppMenuListener(this));

            botGameImage = (ImageView) view.findViewById(R.id.bot_game_iv);
            botGameTitle = (TextView) view.findViewById(R.id.bot_game_tv1);
            botGameSubtitle = (TextView) view.findViewById(R.id.bot_game_tv2);

            sourceLine = "3";

            prefs.getSetting("myad_mod");

            Integer mode = 0;

            String savedApp = prefs.getSetting("my_app");

            // An empty setting keeps the promotedApp value already in memory; a non-numeric value
            // makes Integer.valueOf throw, and that is logged at stage 3.
            if (!savedApp.equals("")) {
                MainActivity.promotedApp = Integer.valueOf(savedApp);
            }

            sourceLine = "4";

            // mode was set to 0 above, so this cycling branch is the one that runs.
            if (mode == 0) {

                // The cycle is 12, 1, 2, 3, 4, 8, 10, 11 and back to 12, so a saved 4 becomes 8; a
                // value outside the cycle matches no test and is left unchanged.
                for (int i = 0; i < 2; i++) {

                    // The break after each assignment is what limits the move to one step; without
                    // it a 1 would become 2 and then 3 in the same pass.
                    if (MainActivity.promotedApp == 12) {
                        MainActivity.promotedApp = 1;
                        break;
                    }

                    if (MainActivity.promotedApp == 1) {
                        MainActivity.promotedApp = 2;
                        break;
                    }

                    if (MainActivity.promotedApp == 2) {
                        MainActivity.promotedApp = 3;
                        break;
                    }

                    if (MainActivity.promotedApp == 3) {
                        MainActivity.promotedApp = 4;
                        break;
                    }

                    if (MainActivity.promotedApp == 4) {
                        MainActivity.promotedApp = 8;
                        break;
                    }

                    if (MainActivity.promotedApp == 8) {
                        MainActivity.promotedApp = 10;
                        break;
                    }

                    if (MainActivity.promotedApp == 10) {
                        MainActivity.promotedApp = 11;
                        break;
                    }

                    if (MainActivity.promotedApp == 11) {
                        MainActivity.promotedApp = 12;
                        break;
                    }

                }

            } else {

                if (mode != -1)
                    MainActivity.promotedApp = mode;

            }

            // Outside "ru", apps 2 and 10 are skipped by moving on to 3 and 11. Throws if
            // language is null.
            if (!MainActivity.language.equals("ru")) {
                if (MainActivity.promotedApp == 2) {
                    MainActivity.promotedApp = 3;
                }
                if (MainActivity.promotedApp == 10) {
                    MainActivity.promotedApp = 11;
                }
            }

            // Saving the advanced value lets the next showing step on from it; the stage marker
            // then carries the app number, for example "5_8".
            prefs.putSetting("my_app", "" + MainActivity.promotedApp);
            sourceLine = "5_" + MainActivity.promotedApp;

            // The flag flips on every creation, so successive showings alternate between the t1
            // and t2 subtitle strings of whichever app is promoted.
            if (MainActivity.promoSubtitle == 1) {
                MainActivity.promoSubtitle = 0;
            } else {
                MainActivity.promoSubtitle = 1;
            }

            // Each value in the cycle matches exactly one of these blocks; a value outside the
            // cycle leaves the layout's default picture and texts.
            if (MainActivity.promotedApp == 1) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app1));
                botGameTitle.setText(this.getResources().getString(R.string.app1_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app1_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app1_t2));
                }
            }

            if (MainActivity.promotedApp == 2) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app2));
                botGameTitle.setText(this.getResources().getString(R.string.app2_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app2_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app2_t2));
                }
            }

            if (MainActivity.promotedApp == 3) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app3));
                botGameTitle.setText(this.getResources().getString(R.string.app3_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app3_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app3_t2));
                }
            }

            if (MainActivity.promotedApp == 4) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app4));
                botGameTitle.setText(this.getResources().getString(R.string.app4_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app4_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app4_t2));
                }
            }

            if (MainActivity.promotedApp == 8) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app8));
                botGameTitle.setText(this.getResources().getString(R.string.app8_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app8_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app8_t2));
                }
            }

            if (MainActivity.promotedApp == 10) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app10));
                botGameTitle.setText(this.getResources().getString(R.string.app10_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app10_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app10_t2));
                }
            }

            if (MainActivity.promotedApp == 11) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app11));
                botGameTitle.setText(this.getResources().getString(R.string.app11_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app11_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app11_t2));
                }
            }

            if (MainActivity.promotedApp == 12) {

                botGameImage.setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.app12));
                botGameTitle.setText(this.getResources().getString(R.string.app12_name));

                if (MainActivity.promoSubtitle == 0) {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app12_t1));
                } else {
                    botGameSubtitle.setText(this.getResources().getString(R.string.app12_t2));
                }
            }

            sourceLine = "6";
            // The exit entry is wired last, so an exception anywhere earlier in setup leaves it
            // without a listener.
            exitButton = (LinearLayout) view.findViewById(R.id.ib_bot_exit);
            exitButton.setOnClickListener(new ExitMenuListener(this));

        } catch(Exception ex) {
            prefs.putSetting("log", "dld_menu_cre." + sourceLine + "." + ex.toString());
        }

        return view;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
