// Stand-in for the ads SDK listener: the game only hears when an interstitial is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
