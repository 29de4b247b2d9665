/*
 * Volley string request whose HTTP headers come from the supplied map, which replaces Volley's
 * default headers rather than adding to them.
 */
package com.google.android.gms.e;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ru_2 extends StringRequest {

    final Map params;
    final rr manager;

    ru_2(rr manager, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map params)
    {
        super(url, listener, errorListener);
        this.manager = manager;
        this.params = params;
    }

    @Override
    public Map getHeaders() throws AuthFailureError
    {
        // A null map falls back to StringRequest's own headers.
        return params != null ? params : super.getHeaders();
    }
}
