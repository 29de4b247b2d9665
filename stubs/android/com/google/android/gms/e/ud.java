// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// The request queue.
package com.google.android.gms.e;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class ud {

    private final RequestQueue queue;

    ud(RequestQueue queue) {
        this.queue = queue;
    }

    public void a(Request<?> request) {
        queue.add(request);
    }
}
