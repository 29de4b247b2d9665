/*
 * Shows a consent question in a title-less dialog with yes and no buttons and, for the long forms,
 * a policy link and an under-16 note. onCreateView builds the text for the current
 * MainActivity.gdprStage and wires the buttons, which set result and dismiss; onDismiss then calls
 * notifyActivity, which passes a non-zero result to the host chosen by MainActivity.gdprHost.
 * Callers set both statics before show(). Failures are written to the "log" setting through a
 * SettingsStore opened in onCreateView.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Consent dialog whose text depends on MainActivity.gdprStage: 1 and 2 show short questions, 3 and
 * 10 show the full raw text with a policy link. The answer goes to result: 0 none, 1 yes, 2 no.
 */
public class GdprDialog extends DialogFragment {
    Button yesButton;
    Button noButton;
    /**
     * Reset to 0 on each view creation, so a close without a button press delivers nothing.
     */
    Integer result = 0;
    TextView mainText;
    TextView linkText;
    TextView under16Text;
    /**
     * Opened in onCreateView; notifyActivity and openPolicy log through it, so they rely on the
     * view having been built.
     */
    SettingsStore store;


    /**
     * MainActivity.gdprHost picks the host activity for the cast: 0 First, 1 prefs. Nothing is
     * sent when no button was pressed. A wrong host makes the cast throw, and that is logged.
     */
    public void notifyActivity() {
        try {
            if (MainActivity.gdprHost == 0) {
                if (result > 0)
                {
                    First activity = (First) getActivity();
                    // A host that is already finishing gets no answer.
                    if (!activity.isFinishing()) {
                        activity.showGdprDialog(result);
                    }
                }

            }

            if (MainActivity.gdprHost == 1) {
                if (result > 0)
                {
                    prefs activity = (prefs) getActivity();
                    if (!activity.isFinishing()) {
                        activity.handleGdprChoice(result);
                    }
                }

            }


        } catch (Exception e) {
            store.putSetting("log", "dgdpr_ex.0." + e.toString());
        }

    }


    /**
     * Opens the policy page through an ACTION_VIEW intent; if it cannot be started, for example
     * with no app to handle it, the exception is logged instead.
     */
    public void openPolicy()
    {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.google.com/technologies/partner-sites")));
        } catch (Exception ee)
        {
            store.putSetting("log", "dgdpr_gopol.0." + ee.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before any content is attached, so it comes first, ahead of
        // the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_gdpr, null);

        try {
            result = 0;

            // A fresh store per view, opened before any step that might log.
            store = new SettingsStore(getActivity());
            store.open();

            yesButton = (Button) view.findViewById(R.id.dgdpr_btn_da);
            // Both handlers only set result and dismiss; delivery happens in onDismiss.
            yesButton.setOnClickListener(new GdprAcceptListener(GdprDialog.this));

            noButton = (Button) view.findViewById(R.id.dgdpr_btn_net);
            noButton.setOnClickListener(new GdprDeclineListener(GdprDialog.this));

            // Stages other than 1, 2, 3 and 10 leave the layout's own text in place.
            String p = "";
            yesButton.setText(getResources().getString(R.string.gdpr_yes));
            noButton.setText(getResources().getString(R.string.gdpr_no));


            mainText = (TextView) view.findViewById(R.id.dgdpr_text);
            linkText = (TextView) view.findViewById(R.id.dgdpr_link);
            // The link and the under-16 note start hidden; only stages 3 and 10 show them.
            linkText.setVisibility(View.GONE);
            linkText.setOnClickListener(new GdprLinkListener(GdprDialog.this));

            under16Text = (TextView) view.findViewById(R.id.dgdpr_no16);
            under16Text.setVisibility(View.GONE);

            if (MainActivity.gdprStage==1) {
                p = getResources().getString(R.string.gdpr_q1) + "\n";
             mainText.setText(p);
            }

            if (MainActivity.gdprStage == 2) {
                p = getResources().getString(R.string.gdpr_q2) + "\n";
                mainText.setText(p);
            }


            if (MainActivity.gdprStage==3) {


                p="";
                try {
                    // Reads the raw text into one buffer sized by available() and decodes it with
                    // the default charset; a read error leaves p empty.
                    InputStream is = getResources().openRawResource(R.raw.gdpr_q);
                    byte[] b = new byte[is.available()];
                    is.read(b);
                    is.close();
                    p = new String(b)+"\n";
                } catch (Exception ee) {
                }


                // replaceAll treats its first argument as a regex; every "this app" becomes the
                // app name.
                p = p.replaceAll("this app", getResources().getString(R.string.app_name));
                mainText.setText(MainActivity.toSpanned(p));

                // The link label gets the same app-name substitution and is shown underlined.
                String t = getResources().getString(R.string.gdpr_link_text);

               t = t.replaceAll("this app", getResources().getString(R.string.app_name));

                linkText.setText(MainActivity.toSpanned("<u>"+ t +"</u>"));
                linkText.setVisibility(View.VISIBLE);
                // Unless the player said they are 16 or over, the under-16 note is shown alongside
                // the full text.
                if (MainActivity.over16==0)
                {
                    under16Text.setVisibility(View.VISIBLE);
                }
            }


            if (MainActivity.gdprStage==10)
            {
                // the last recorded answer in the history decides whether the under-16 note is shown
                p = store.getSetting("eea_res2_his");
                // Entries are '%'-separated, each with the answer after its '_'; "x_1%y_2" sets a
                // to 1 then back to 0, so the note shows, and an empty history also leaves a at 0.
                // An entry with no '_' ends setup through the outer catch, which logs it.
                String[] h = p.split("%");
                Integer a=0;
                if (!p.equals(""))
                {
                    if (h.length>0)
                    {
                        for (int i=0;i<h.length;i++)
                        {
                            String[] m = h[i].split("_");
                            if (m[1].equals("1"))
                            {
                                a=1;
                            }
                            if (m[1].equals("2"))
                            {
                                a=0;
                            }
                        }
                    }
                }


                // Same full text and link as stage 3; only the source of the under-16 decision
                // differs.
                p="";
                try {

                    InputStream is = getResources().openRawResource(R.raw.gdpr_q);
                    byte[] b = new byte[is.available()];
                    is.read(b);
                    is.close();
                    p = new String(b)+"\n";
                } catch (Exception ee) {
                }
                p = p.replaceAll("this app", getResources().getString(R.string.app_name));
                mainText.setText(MainActivity.toSpanned(p));
                String t = getResources().getString(R.string.gdpr_link_text);
                t = t.replaceAll("this app", getResources().getString(R.string.app_name));
                linkText.setText(MainActivity.toSpanned("<u>"+ t +"</u>"));
                linkText.setVisibility(View.VISIBLE);
                if (a==0) {
                    under16Text.setVisibility(View.VISIBLE);
                }

            }

        } catch (Exception e) {
            // A setup failure is logged and the partly built view is still returned.
            store.putSetting("log", "dgdpr_cre.0." + e.toString());
        }

        return view;

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every close, cancels included; a cancel leaves result at 0, so nothing is
        // delivered.
        notifyActivity();
    }
}
