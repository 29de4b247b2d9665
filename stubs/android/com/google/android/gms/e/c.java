// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// A GET request whose headers are a().
package com.google.android.gms.e;

import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.Map;

public class c extends StringRequest {

    public c(String url, vc listener, vb errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    public Map a() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getHeaders() {
        return a();
    }
}
