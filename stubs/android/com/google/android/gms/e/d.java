// Stand-in for a Play services request class that rr and ru_2 use; the HTTP work is Volley's.
// Makes the request queue, on HttpURLConnection, with its cache in the app's cache folder.
package com.google.android.gms.e;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class d {

    public static ud a(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return new ud(queue);
    }
}
