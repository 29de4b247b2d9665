/*
 * Wraps a context together with a Toast. getApplicationContext returns a new WindowContextWrapper
 * over the real application context that points back to this wrapper, so window-service lookups
 * made through it are intercepted.
 */
package ru.teldezo.bubbles;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

final class ToastContextWrapper extends ContextWrapper {

    ToastCallback toastHolder;
    Toast toast;

    ToastContextWrapper(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new WindowContextWrapper(this, super.getBaseContext().getApplicationContext());
    }
}
