/*
 * Robolectric tests of the feedback screen. Each test seeds the settings store, fills the e-mail
 * and message fields, presses send and reads the resulting toast. MainActivity.serverUrl points
 * either at a StudioServer, whose texts list records what it received, or at an address the tests
 * expect to give no connection.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    StudioServer studio;

    @After
    public void stopServer() {
        if (studio != null) {
            studio.stop();
        }
    }

    static feedback open() {
        return Robolectric.buildActivity(feedback.class).setup().get();
    }

    /**
     * Passes a null view to the click handler and blocks on sendTask so the upload has ended. It
     * then idles 100 ms so the toast is posted before the latest one is read.
     */
    static String send(feedback screen, String email, String text) throws Exception {
        screen.emailField.setText(email);
        screen.messageField.setText(text);
        screen.btn_send_onclick(null);
        screen.sendTask.get();
        Game.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aGoodFormIsSentWithTheLogsThenTheDraftAndLogsAreClearedAndTheScreenCloses() throws Exception {
        studio = new StudioServer();
        MainActivity.serverUrl = studio.url();
        // lfb seeds the draft and log seeds one log entry.
        SettingsStore store = Game.settings("lfb", "old draft", "log", "bng.boom");
        feedback screen = open();
        assertEquals("old draft", screen.messageField.getText().toString());

        // Empty and two-letter messages are refused before anything is sent, and the screen stays
        // open.
        assertEquals("Write your message", send(screen, "ab@cd.ef", ""));
        assertEquals("The message is too short", send(screen, "ab@cd.ef", "hi"));
        assertTrue(studio.texts.isEmpty());
        assertFalse(screen.isFinishing());

        assertEquals("Thank you, the message is sent", send(screen, "ab@cd.ef", "Hello there"));
        // The body ends with the e-mail, the message, a logs separator and the stored log entries.
        assertTrue(studio.texts.get(0).endsWith("ab@cd.ef\nHello there\n---------logs---------\nbng.boom\n"));
        assertEquals("", store.getSetting("lfb"));
        assertEquals("", store.readLogs());
        assertTrue(screen.isFinishing());
    }

    /**
     * A failed send keeps both fields for the next opening, and the close button keeps the edited
     * message too.
     */
    @Test
    public void withNoServerOrOnCloseTheDraftIsKeptForTheNextOpening() throws Exception {
        Game.settings();
        MainActivity.serverUrl = "http://127.0.0.1:9/";
        assertEquals("No connection to the server", send(open(), "ab@cd.ef", "Hello there"));

        feedback screen = open();
        assertEquals("ab@cd.ef", screen.emailField.getText().toString());
        assertEquals("Hello there", screen.messageField.getText().toString());
        screen.messageField.setText("Hello again");
        screen.btn_close_onclick(null);
        assertTrue(screen.isFinishing());
        assertEquals("Hello again", open().messageField.getText().toString());
    }

    @Test
    public void theEmailNeedsTwoLettersBeforeTheAtThreeBeforeTheDotAndTwoAfterIt() throws Exception {
        Game.settings();
        MainActivity.serverUrl = "http://127.0.0.1:9/";
        feedback screen = open();
        // Each address breaks one rule: one character before the @, one between the @ and the dot,
        // one after the dot, or no dot at all. The address doubles as the assertion message.
        for (String email : new String[]{"a@cd.ef", "abc@d.ef", "ab@cd.e", "abcd@ef"}) {
            assertEquals(email, "Check the e-mail address", send(screen, email, "Hello there"));
        }
    }
}
