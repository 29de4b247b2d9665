package com.google.android.gms.c.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * {@link DialogInterface.OnClickListener OnClickListener} that starts the given intent
 * to redirect a user to the app settings for Google Play services.
 */
public class o implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final Intent intent;
    private final int requestCode;
    private final android.support.v4.app.Fragment fragment;

    /**
     * Constructor to use when instantiating from an Activity.
     */
    public o(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        fragment = null;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    /**
     * Constructor to use when instantiating from a support fragment.
     */
    public o(android.support.v4.app.Fragment fragment, Intent intent, int requestCode) {
        activity = null;
        this.fragment = fragment;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try {
            // The fragment path wins when both a fragment and an intent are set; with no intent
            // nothing starts, but the dialog is still dismissed.
            if (intent != null && fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (intent != null) {
                activity.startActivityForResult(intent, requestCode);
            }
            // Dismissal is skipped when no activity handles the intent, so the dialog stays open
            // and only the log line records the failure.
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            Log.e("SettingsRedirect", "Can't redirect to app settings for Google Play services");
        }
    }
}
