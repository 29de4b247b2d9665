/*
 * When run, shows the consent dialog only if the activity is not finishing and
 * MainActivity.gdprPending is 1. Clearing that flag first makes a repeated run do nothing.
 */
package ru.teldezo.bubbles;

class GdprRunnable implements Runnable {

    final First activity;

    GdprRunnable(First first) {
        activity = first;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            if (MainActivity.gdprPending == 1) {
                MainActivity.gdprPending = 0;
                MainActivity.gdprHost = 0;
                MainActivity.gdprStage = 1;
                activity.gdprDialog = new GdprDialog();
                // The dialog cannot be dismissed with back or an outside touch.
                activity.gdprDialog.setCancelable(false);
                activity.gdprDialog.show(activity.getFragmentManager(), "dlg_gdpr");
            }
        }
    }
}
