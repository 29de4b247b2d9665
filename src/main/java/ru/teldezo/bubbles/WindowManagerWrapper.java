/*
 * Decorates a WindowManager so that addView passes straight to base but catches BadTokenException,
 * handing outer.toast to outer.toastHolder when that holder is set. Every other method only
 * delegates to base. The wrapper reads outer's toast and toastHolder at the moment addView fails,
 * so both can be set after construction.
 */
package ru.teldezo.bubbles;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Hands every call to the base window manager; a toast whose window token is no longer valid goes
 * to outer.toastHolder, when one is set, instead of crashing.
 */
final class WindowManagerWrapper implements WindowManager {

    final ToastContextWrapper outer;
    final WindowManager base;

    WindowManagerWrapper(ToastContextWrapper outer, WindowManager base) {
        this.outer = outer;
        this.base = base;
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        try {
            base.addView(view, params);
        } catch (WindowManager.BadTokenException ex) {
            // With no holder set, the failed view is dropped silently; any other exception from
            // base still reaches the caller.
            if (outer.toastHolder != null) {
                outer.toastHolder.accept(outer.toast);
            }
        }
    }

    /**
     * Unlike addView, these calls pass exceptions from base through unchanged.
     */
    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        base.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
        base.removeView(view);
    }

    @Override
    public Display getDefaultDisplay() {
        return base.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
        base.removeViewImmediate(view);
    }

    @Override
    public void requestAppKeyboardShortcuts(WindowManager.KeyboardShortcutsReceiver receiver, int deviceId) {
        base.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return base.getCurrentImeTouchRegion();
    }
}
