/*
 * Lets the user write a feedback message with an email address, restoring the last saved draft
 * from the settings store when the activity is created. Closing saves both fields back under "lfb"
 * and "lfb_m" before finishing, and sending starts a FeedbackSender with this activity as its
 * argument.
 */
package ru.teldezo.bubbles;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class feedback extends Activity {

    EditText emailField;
    EditText messageField;
    TextView captionView;

    /**
     * Holds the most recent sender, which each press of send replaces.
     */
    FeedbackSender sendTask;

    Integer sendCount = 0;

    SettingsStore prefs;

    public void btn_close_onclick(View view) {

        String emailValue = emailField.getText().toString();
        String messageValue = messageField.getText().toString();

        // Drafts are saved even when empty, so an empty field clears the stored value and nothing
        // is restored for it next time.
        prefs.putSetting("lfb", messageValue);
        prefs.putSetting("lfb_m", emailValue);

        finish();
    }

    public void btn_send_onclick(View view) {

        // Every branch ends the same way, by creating a new FeedbackSender and executing it; a
        // sender still reported as RUNNING is only dropped from this field, not stopped here.
        if (sendTask != null) {

            if (sendTask.getStatus().toString().equals("RUNNING")) {

                sendTask = null;
                sendTask = new FeedbackSender(this);
                sendTask.execute();

            } else {

                sendTask = new FeedbackSender(this);
                sendTask.execute();

            }

        } else {

            sendTask = new FeedbackSender(this);
            sendTask.execute();

        }


    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fback);

        emailField = (EditText) findViewById(R.id.e_mail);
        messageField = (EditText) findViewById(R.id.fbtext);

        captionView = (TextView) findViewById(R.id.fb_caption);
        captionView.setText(getResources().getString(R.string.send_fb));

        prefs = new SettingsStore(this);
        prefs.open();

        // Empty stored values are skipped, which leaves the layout's own field contents in place.
        String memReason = prefs.getSetting("lfb");
        if (!memReason.equals(""))
            messageField.setText(memReason);

        String memMail = prefs.getSetting("lfb_m");
        if (!memMail.equals(""))
            emailField.setText(memMail);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
