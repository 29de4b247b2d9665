// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// The future that rr returns, completed with the reply.
package com.google.android.gms.e;

import com.android.volley.Response;

import java.util.concurrent.CompletableFuture;

class ry extends CompletableFuture<String> implements sn, Response.Listener<String> {

    ry(rr manager) {
    }

    @Override
    public void onResponse(String reply) {
        complete(reply);
    }
}
