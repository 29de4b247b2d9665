// Stand-in for the obfuscated support-library drawable helper that the dialogs call: returns the
// drawable with the given id.
package android.support.a.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a {

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
