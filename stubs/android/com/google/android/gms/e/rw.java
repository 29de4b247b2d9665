// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// The GET request of rr.a(url, listener): the reply goes to the listener and to the future.
package com.google.android.gms.e;

import com.android.volley.toolbox.StringRequest;

class rw extends StringRequest {

    rw(String url, final rv listener, final ry future) {
        super(url, reply -> {
            listener.a(reply);
            future.onResponse(reply);
        }, new rt(null, url, future));
    }
}
