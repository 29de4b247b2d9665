/*
 * Robolectric tests of the settings-store log. A broken saved game makes First log an exception at
 * start, and a later log task uploads the log and clears it only when the server takes it.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    StudioServer studio;

    @After
    public void stopServer() {
        if (studio != null) {
            studio.stop();
        }
    }

    /** Starts First over a saved game with a cell that is no number, which startGame logs. */
    static First startOverABrokenSave(String serverUrl) {
        Game.settings();
        String[] cells = Game.save(Game.plainBoard()).split("-");
        // Cell 10 becomes x, which fails number parsing when First loads the save.
        cells[10] = "x";
        SettingsStore store = Game.store();
        store.putSetting("save", String.join("-", cells));
        store.putSetting("save_par", "5_4");
        First first = Game.start();
        // Set after start because Game.start points serverUrl at an address with no server.
        MainActivity.serverUrl = serverUrl;
        return first;
    }

    @Test
    public void aFailureIsLoggedAndTheLogIsSentAndClearedAtStart() throws Exception {
        studio = new StudioServer();
        First first = startOverABrokenSave(studio.url());
        // The entry is ras. followed by the exception text and a newline.
        assertEquals("ras.java.lang.NumberFormatException: For input string: \"x\"\n", first.prefStore.readLogs());

        // 2500 ms of looper time lets First start logTask, and get() then waits for the upload to
        // end.
        Game.idle(2500);
        first.logTask.get();
        Game.idle(100);
        assertTrue(studio.texts.get(0).endsWith("---------logs---------\nras.java.lang.NumberFormatException: For input string: \"x\"\n"));
        assertEquals("", first.prefStore.readLogs());
    }

    @Test
    public void theLogIsKeptWhenNoServerTakesIt() throws Exception {
        First first = startOverABrokenSave("http://127.0.0.1:9/");
        Game.idle(2500);
        first.logTask.get();
        Game.idle(100);
        assertTrue(first.prefStore.readLogs().startsWith("ras."));
    }

    /**
     * Eleven puts keep only the first ten entries; after clearLogs the slots take new entries
     * again.
     */
    @Test
    public void tenLogSlotsKeepTheFirstTenEntriesUntilCleared() {
        SettingsStore store = Game.store();
        for (int i = 1; i <= 11; i++) {
            store.putSetting("log", "e" + i);
        }
        assertEquals("e1\ne2\ne3\ne4\ne5\ne6\ne7\ne8\ne9\ne10\n", store.readLogs());
        store.clearLogs();
        assertEquals("", store.readLogs());
        store.putSetting("log", "e12");
        assertEquals("e12\n", store.readLogs());
    }
}
