// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// Hears the reply body of rr.a(url, listener).
package com.google.android.gms.e;

public interface rv {

    void a(String reply);
}
