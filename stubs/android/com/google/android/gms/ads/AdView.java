// Stand-in for the ads SDK banner: a view that shows nothing and keeps the last request it got.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
