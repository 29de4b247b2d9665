// Stand-in for the obfuscated support-library fragment that com.google.android.gms.c.b.o starts
// its intent through.
package android.support.a.a;

import android.app.Fragment;
import android.content.Intent;

public class p extends Fragment {

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
