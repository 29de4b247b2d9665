// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// Makes the request queue.
package com.google.android.gms.e;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class d {

    public static ud a(Context context) {
        return new ud(Volley.newRequestQueue(context));
    }
}
