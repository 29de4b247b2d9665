// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// The future of a reply body.
package com.google.android.gms.e;

import java.util.concurrent.Future;

public interface sn extends Future<String> {
}
