/*
 * When an ad closes, has the First activity load the next ad and call addRow(0). Any exception is
 * stored in the "log" setting.
 */
package ru.teldezo.bubbles;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener{
    final First activity;

    AdCloseListener(First first) {
        activity = first;
    }

    @Override
    public void onAdClosed() {
        try {
            activity.loadAd();
            activity.addRow(0);
        } catch (Exception ee) {
            activity.prefStore.putSetting("log", "onAdClosed.0." + ee.toString());
        }
    }
}
