package ru.teldezo.bubbles;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes a toast through a ToastContextWrapper, so that its window manager is the
 * WindowManagerWrapper, which drops a toast with a stale window token instead of crashing.
 */
final class Toaster {

    final Toast toast;

    private Toaster(Toast toast) {
        this.toast = toast;
    }

    static Toaster makeText(Context context, CharSequence text, int duration) {
        ToastContextWrapper wrapper = new ToastContextWrapper(context, null);
        // The toast is made from the wrapper, not from the plain context, so its window manager is
        // the wrapper's. It is stored back on the wrapper so addView can hand it to the holder.
        wrapper.toast = Toast.makeText(wrapper, text, duration);
        return new Toaster(wrapper.toast);
    }

    void show() {
        toast.show();
    }
}
