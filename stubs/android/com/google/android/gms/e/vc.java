// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// The listener of a request's reply.
package com.google.android.gms.e;

import com.android.volley.Response;

public interface vc extends Response.Listener<String> {
}
