package com.google.android.gms.e;

import java.util.Map;

class ru_2 extends c {

    final Map a;
    final rr b;

    ru_2(rr manager, String url, vc listener, vb errorListener, Map params)
    {
        super(url, listener, errorListener);
        this.b = manager;
        a = params;
    }

    @Override
    public Map a()
    {
        // Falls back to the parent's value when no params map was given, so a null map is never
        // returned from here.
        return a != null ? a : super.a();
    }
}
