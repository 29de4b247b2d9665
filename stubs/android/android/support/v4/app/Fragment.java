// Stand-in for the support library's Fragment (Maven Central serves no jar of it), on the
// framework's Fragment, through which com.google.android.gms.c.b.o starts its intent.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
