package ru.teldezo.bubbles;

import android.widget.Toast;

/**
 * Callback that receives a toast.
 */
public interface ToastCallback {

    /**
     * @param toast toast passed to the callback
     */
    void accept(Toast toast);
}
