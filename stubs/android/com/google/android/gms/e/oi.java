// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
package com.google.android.gms.e;

public @interface oi {
}
