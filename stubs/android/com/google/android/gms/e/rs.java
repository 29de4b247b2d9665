// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// The default rv: it leaves the reply to the future.
package com.google.android.gms.e;

class rs implements rv {

    @Override
    public void a(String reply) {
    }
}
