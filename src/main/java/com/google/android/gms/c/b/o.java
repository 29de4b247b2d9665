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

    private final Activity a;
    private final Intent c;
    private final int d;
    private final android.support.v4.app.Fragment b;

    /**
     * Constructor to use when instantiating from an Activity.
     */
    public o(Activity activity, Intent intent, int requestCode) {
        this.a = activity;
        b = null;
        this.c = intent;
        this.d = requestCode;
    }

    /**
     * Constructor to use when instantiating from a support fragment.
     */
    public o(android.support.v4.app.Fragment fragment, Intent intent, int requestCode) {
        a = null;
        this.b = fragment;
        this.c = intent;
        this.d = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try {
            // The fragment path wins when both a fragment and an intent are set; with no intent
            // nothing starts, but the dialog is still dismissed.
            if (c != null && b != null) {
                b.startActivityForResult(c, d);
            } else if (c != null) {
                a.startActivityForResult(c, d);
            }
            // Dismissal is skipped when no activity handles the intent, so the dialog stays open
            // and only the log line records the failure.
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            Log.e("SettingsRedirect", "Can't redirect to app settings for Google Play services");
        }
    }
}
