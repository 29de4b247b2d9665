/*
 * Shows a help dialog whose body onCreateView builds from MainActivity.helpMode and stored
 * settings, either as text in a scroll area or as a four-page image viewer. In image mode the prev
 * and next buttons and a tap on the image move pageIndex around a ring of pages 0 to 3. Each move
 * reloads the picture through updateImage, which then posts an ImageResizer to fix the image
 * height half a second later. Errors in setup or image loading are caught and written to the
 * settings store under the "log" key, so the store is opened before any other setup step.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog whose content depends on MainActivity.helpMode: 1 lists stored consent answers, 3 shows
 * link text, 4 shows a paged help image, 2 leaves the layout's own text untouched.
 */
public class HelpDialog extends DialogFragment {

    /**
     * Current image page, kept within 0 to 3 by showPrevious and showNext and reset to 0 each time
     * image mode is set up.
     */
    Integer pageIndex = 0;
    LinearLayout imageLayout;
    Button prevButton;
    Button nextButton;
    TextView textView;
    ImageView helpImage;
    Button closeButton;
    TextView titleText;
    ScrollView scrollView;
    /**
     * Opened in onCreateView, then read for the stored answers and written by both catch blocks to
     * log errors.
     */
    SettingsStore prefs;
    LinearLayout titleLayout;


    public void showPrevious () {

        // Stepping back from page 0 gives -1, which wraps to the last page, 3.
        pageIndex = pageIndex - 1;
        if (pageIndex == -1) {
            pageIndex = 3;
        }

        updateImage();

    }

    public void showNext () {

        // Stepping forward from page 3 gives 4, which wraps to page 0, so the four pages form a
        // ring.
        pageIndex = pageIndex + 1;
        if (pageIndex == 4) {
            pageIndex = 0;
        }

        updateImage();

    }


    /**
     * Picks the image for pageIndex, in Russian only when MainActivity.language is "ru" and
     * English otherwise, including when it is null.
     */
    public void updateImage() {

        try {

            Integer lang = 0;

            // A null language falls through to English instead of throwing.
            if (MainActivity.language != null)
                if (MainActivity.language.equals("ru"))
                    lang = 1;

            // Each page index from 0 to 3 picks one drawable, and lang chooses between the Russian
            // set and the English set.
            if (lang == 1) {

                if (pageIndex == 0) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h0ru));
                }

                if (pageIndex == 1) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h1ru));
                }

                if (pageIndex == 2) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h2ru));
                }

                if (pageIndex == 3) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h3ru));
                }

            } else {

                if (pageIndex == 0) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h0en));
                }

                if (pageIndex == 1) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h1en));
                }

                if  (pageIndex == 2) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h2en));
                }

                if (pageIndex == 3) {
                    helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h3en));
                }

            }

            // Every image change also queues a resize, so the height is recomputed after each page
            // turn as well as on first display.
            scheduleImageResize();

        } catch(Exception ex) {
            // If loading a drawable fails, the error is logged with its own tag, the previous
            // image stays shown and no resize is queued.
            prefs.putSetting("log", "dlg_hlp_lhi.0." + ex.toString());
        }

    }


    public void scheduleImageResize() {
        // A Handler built with no arguments posts to the looper of the calling thread, here the UI
        // thread, so the resizer changes the view on that thread.
        Handler handler = new Handler();
        // The 500 ms delay lets a layout pass run first; before that pass getWidth can still
        // return 0, which would set the height to 0.
        handler.postDelayed(new ImageResizer(this), 500);
    }


    public void onHelpClosed() {
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features have to be requested before the dialog's content is set, so this happens
        // before the view is returned.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the layout's own drawing is visible.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_help, null);

        try {

            // The store is opened first so that every later step, and the catch below, can read
            // from it and log through it.
            prefs = new SettingsStore(this.getActivity());
            prefs.open();

            textView = (TextView) view.findViewById(R.id.dh_text);
            titleText = (TextView) view.findViewById(R.id.dh_title_text);

            titleLayout = (LinearLayout) view.findViewById(R.id.dh_title_ll);
            imageLayout = (LinearLayout) view.findViewById(R.id.ll_help_img);

            // Both sections start hidden and only the image mode (helpMode 4) shows them again.
            imageLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);

            helpImage = (ImageView) view.findViewById(R.id.image_h);
            scrollView = (ScrollView) view.findViewById(R.id.dh_scroll);

            String helpText = "";

            if (MainActivity.helpMode == 1) {

                // Stored answers are one string of entries separated by '%', each entry being a
                // label and an answer code joined by '_'; for example "x_1%y_2" becomes the lines
                // "x: " plus the yes string and "y: " plus the no string.
                String res1 = prefs.getSetting("eea_res1_his");

                helpText = getResources().getString(R.string.gdpr_q1) + "\n\n";
                String[] parsed = res1.split("%");

                // The empty check has to come before the length test, because splitting an empty
                // string still yields one empty entry; a value of "%" instead splits into zero
                // entries and reaches the else branch below.
                if (res1.equals("")) {
                    helpText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
                } else {

                    if (parsed.length > 0) {

                        for (int i = 0; i < parsed.length; i++) {

                            // Each entry must contain '_' so that op[1] exists; an entry without
                            // it throws, and the catch at the end then skips the rest of setup,
                            // including the buttons.
                            String[] op = parsed[i].split("_");
                            helpText += op[0] + ": ";

                            // Code 1 appends the yes string and code 2 the no string; any other
                            // code leaves the label with no answer and no line break.
                            if (op[1].equals("1")) {
                                helpText += getResources().getString(R.string.gdpr_yes) + "\n";
                            }

                            if (op[1].equals("2")) {
                                helpText += getResources().getString(R.string.gdpr_no) + "\n";
                            }

                        }

                    } else {
                        helpText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
                    }


                }

                // The second and third answer sets are parsed the same way as the first, each from
                // its own settings key.
                String res2 = prefs.getSetting("eea_res2_his");

                helpText += "\n" + getResources().getString(R.string.gdpr_q2) + "\n\n";
                String[] parsed2 = res2.split("%");

                if (res2.equals("")) {
                    helpText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
                } else {

                    if (parsed2.length > 0) {

                        for (int i = 0; i < parsed2.length; i++) {

                            String[] op = parsed2[i].split("_");
                            helpText += op[0] + ": ";

                            if (op[1].equals("1")) {
                                helpText += getResources().getString(R.string.gdpr_yes) + "\n";
                            }

                            if (op[1].equals("2")) {
                                helpText += getResources().getString(R.string.gdpr_no) + "\n";
                            }


                        }

                    } else {
                        helpText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
                    }


                }

                String res3 = prefs.getSetting("eea_res3_his");

                // Unlike the first two headings, the third question heading is framed by dots.
                helpText += "\n..." + getResources().getString(R.string.gdpr_q3) + "...\n\n";
                String[] parsed3 = res3.split("%");

                if (res3.equals("")) {
                    helpText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
                } else {

                    if (parsed3.length > 0) {

                        for (int i = 0; i < parsed3.length; i++) {

                            String[] op = parsed3[i].split("_");
                            helpText += op[0] + ": ";

                            if (op[1].equals("1")) {
                                helpText += getResources().getString(R.string.gdpr_yes) + "\n";
                            }

                            if (op[1].equals("2")) {
                                helpText += getResources().getString(R.string.gdpr_no) + "\n";
                            }

                        }

                    } else {
                        helpText += "\n" + getResources().getString(R.string.gdpr_no_answers) + "\n";
                    }


                }

            }

            // Mode 3 appends the two link strings with a blank line between them.
            if (MainActivity.helpMode == 3) {
                helpText += getResources().getString(R.string.link_h1) + "\n\n" + getResources().getString(R.string.link_h2) + "\n";
            }

            // Image mode reveals the title and image sections that were hidden above, hides the
            // scroll area and starts at page 0.
            if (MainActivity.helpMode == 4) {

                titleText.setText(getResources().getString(R.string.help_title));
                titleLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);

                // Tapping anywhere in the image area turns to the next page, the same as the next
                // button does.
                imageLayout.setOnClickListener(new NextPageListener(this));

                pageIndex = 0;
                updateImage();

                scrollView.setVisibility(View.GONE);

            } else {
                scrollView.setVisibility(View.VISIBLE);
            }

            // Mode 2 keeps whatever text the layout defines; every other mode overwrites it with
            // helpText, which stays empty outside modes 1 and 3.
            if (MainActivity.helpMode != 2) {
                textView.setText(helpText);
            }

            // The paging and close buttons are wired in every mode, whether or not the image
            // section is visible.
            prevButton = (Button) view.findViewById(R.id.dh_prev_btn);
            prevButton.setOnClickListener(new PrevPageListener(this));

            nextButton = (Button) view.findViewById(R.id.dh_next_btn);
            nextButton.setOnClickListener(new NextButtonListener(this));

            closeButton = (Button) view.findViewById(R.id.dh_close_btn);
            closeButton.setOnClickListener(new CloseHelpListener(this));

            closeButton.setText(getResources().getString(R.string.close));

        } catch(Exception ex) {
            prefs.putSetting("log", "dlg_hlp_cre.0." + ex.toString());
        }

        return view;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onHelpClosed runs after the framework's own dismiss handling, whether the dialog was
        // closed by the button or cancelled.
        onHelpClosed();
    }

}
