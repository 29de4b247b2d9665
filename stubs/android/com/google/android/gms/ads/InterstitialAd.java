// Stand-in for the ads SDK interstitial (no network, nothing shown): a loaded request counts as a
// loaded ad, and showing it ends at once in the listener's onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public AdRequest request;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    /** Tells whether an ad is loaded. */
    public boolean isLoaded() {
        return request != null;
    }

    /** Shows the loaded ad, which the player closes at once. */
    public void show() {
        request = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
