/*
 * Passes every system-service request to the base context except the window service. That one is
 * returned wrapped in a WindowManagerWrapper tied to the owning ToastContextWrapper.
 */
package ru.teldezo.bubbles;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

final class WindowContextWrapper extends ContextWrapper {

    final ToastContextWrapper outer;

    WindowContextWrapper(ToastContextWrapper outer, Context base) {
        super(base);
        this.outer = outer;
    }

    @Override
    public Object getSystemService(String name) {
        // A new wrapper is made on each window-service request; other names fall through
        // unchanged.
        if (Context.WINDOW_SERVICE.equals(name)) {
            return new WindowManagerWrapper(outer, (WindowManager) super.getBaseContext().getSystemService(name));
        }
        return super.getSystemService(name);
    }
}
