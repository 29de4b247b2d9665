// Stand-in for the support library's ContextCompat (Maven Central serves no jar of it): only the
// colour and drawable lookups that the game calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    /**
     * Unlike the support library, no fallback below API 23.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
