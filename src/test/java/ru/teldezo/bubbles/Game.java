package ru.teldezo.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts First as the program does, over settings stored beforehand (not a first run), and plays it
 * as a player would.
 */
final class Game {

    /** The lifecycle of the First that start() made last. */
    static ActivityController<First> controller;

    /** A board of 8x8 on which no two neighbours are equal: cell (r, c) holds (2r + c) % 5 + 1. */
    static int[] plainBoard() {
        int[] cells = new int[64];
        for (int i = 0; i < 64; i++) {
            // Example: position 9 is row 1, column 1, giving (2 + 1) % 5 + 1 = 4. A right
            // neighbour differs by 1 and a lower one by 2 modulo 5, so no neighbours are ever
            // equal.
            cells[i] = (2 * (i / 8) + i % 8) % 5 + 1;
        }
        return cells;
    }

    static String save(int[] cells) {
        StringBuilder sb = new StringBuilder();
        for (int cell : cells) {
            // Gives "1-2-3-...", the form "save" is stored in.
            sb.append(sb.length() == 0 ? "" : "-").append(cell);
        }
        return sb.toString();
    }

    static SettingsStore store() {
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        store.open();
        return store;
    }

    /** Stores the settings of a player who has played before, then the given key/value pairs. */
    static SettingsStore settings(String... pairs) {
        SettingsStore store = store();
        String[] defaults = {"sound", "0", "anime", "1", "gravitacia", "1", "bub_add", "1", "kvadrat", "1",
                "day_night", "1", "desk_size", "4", "bub_col", "5", "sstart", "" + MainActivity.getTodayStartMillis()};
        for (int i = 0; i < defaults.length; i += 2) {
            store.putSetting(defaults[i], defaults[i + 1]);
        }
        // The pairs come after the defaults, so a pair overrides a default of the same key. An odd
        // count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            store.putSetting(pairs[i], pairs[i + 1]);
        }
        return store;
    }

    /** Stores a saved game of 8x8 and five colours, with its score and adds left. */
    static void savedGame(int[] cells, int score, int addsLeft) {
        SettingsStore store = store();
        store.putSetting("save", save(cells));
        // Colour count, then desk size; tests with six colours overwrite this with "6_4".
        store.putSetting("save_par", "5_4");
        store.putSetting("game_point", "" + score);
        store.putSetting("addcol", "" + addsLeft);
    }

    /** Starts First and lets message 7 lay the board out. */
    static First start() {
        // Static fields outlive an activity, so they are reset here for each test to start alike.
        MainActivity.serverUrl = "http://127.0.0.1:9/";
        MainActivity.winShown = 0;
        MainActivity.restartPending = false;
        controller = Robolectric.buildActivity(First.class).setup();
        idle(1600);
        return controller.get();
    }

    /** Presses a button of a dialog and lets its dismissal be handled. */
    static void press(DialogFragment dialog, int button) {
        dialog.getView().findViewById(button).performClick();
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Touches the bubble that stands at the board position. */
    static void tap(First first, int position) {
        // Bubble views are found by the resource name "r" plus the tile id at that position.
        int id = first.getResources().getIdentifier("r" + First.tileIds.get(position), "id", first.getPackageName());
        // Only ACTION_DOWN is sent; a tap takes effect on the press, with no release.
        first.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static String row(int r) {
        // Row r is positions r*8 to r*8+7.
        return String.join(" ", First.tileValues.subList(r * 8, r * 8 + 8));
    }
}
