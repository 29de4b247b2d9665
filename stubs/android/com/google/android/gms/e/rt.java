// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// Ends the future with the error of its request.
package com.google.android.gms.e;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class rt implements Response.ErrorListener {

    private final ry future;

    rt(rr manager, String url, ry future) {
        this.future = future;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        future.completeExceptionally(error);
    }
}
