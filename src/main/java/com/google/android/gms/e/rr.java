package com.google.android.gms.e;

import android.content.Context;

import java.util.Map;

@oi
public class rr {

    private static final Object c = new Object();
    private static ud b;
    public static final rv a = new rs();

    public rr(Context context){
        // The constructor only makes sure the shared queue exists; every instance posts to the
        // same static queue.
        a(context);
    }
    private static ud a(Context context) {
        // Creation is guarded by the lock so concurrent constructors build the queue once, from
        // the application context so no activity is held.
        synchronized (c) {
            if (b == null) {
                b = d.a(context.getApplicationContext());
            }
            return b;
        }
    }

    public sn a(String url, rv listener)
    {
        ry future = new ry(this);
        rw request = new rw(url, listener, future);
        b.a(request);
        return future;
    }

    public sn a(final String url, final Map params)
    {
        ry future = new ry(this);
        rt errorListener = new rt(this, url, future);
        ru_2 headerRequest = new ru_2(this, url, future, errorListener, params);
        b.a(headerRequest);
        return future;
    }
}
