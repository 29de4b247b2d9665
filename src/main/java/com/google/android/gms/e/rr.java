/*
 * Sends HTTP requests through one static Volley RequestQueue shared by every rr, which the
 * constructor creates once under the lock. Both a methods build a request, add it to that queue
 * and return the ry they make; the map variant passes ry as its string listener and sends the map
 * as headers.
 */
package com.google.android.gms.e;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

@oi
public class rr {

    private static final Object lock = new Object();
    private static RequestQueue queue;
    public static final rv a = new rs();

    public rr(Context context){
        a(context);
    }
    private static RequestQueue a(Context context) {
        synchronized (lock) {
            if (queue == null) {
                // The application context is used because the queue lives in a static and outlasts
                // the Context passed in.
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            return queue;
        }
    }

    public sn a(String url, rv listener)
    {
        ry future = new ry(this);
        rw request = new rw(url, listener, future);
        queue.add(request);
        return future;
    }

    public sn a(final String url, final Map params)
    {
        ry future = new ry(this);
        rt errorListener = new rt(this, url, future);
        ru_2 headerRequest = new ru_2(this, url, future, errorListener, params);
        queue.add(headerRequest);
        return future;
    }
}
