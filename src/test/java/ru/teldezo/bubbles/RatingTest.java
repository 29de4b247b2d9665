/*
 * Plays a one-pair board to the win dialog and drives the rating flow over HTTP: asking whether
 * the record is in the top, showing the rating dialog, and submitting nickname, country and link.
 * Two tests run against StudioServer, which keeps records per board. A third runs against a bare
 * HttpServer whose reply field is set before each request, to check how each raw reply maps to
 * MainActivity.responseResult and a toast. stopServers runs after every test and stops whichever
 * server was started.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * Set only by the tests that use them, and null otherwise, which stopServers checks.
     */
    StudioServer studio;
    HttpServer replies;
    /**
     * The body that the replies server sends on every path. It is set just before each task is run
     * and read on the server's thread.
     */
    String reply = "";

    @After
    public void stopServers() {
        if (studio != null) {
            studio.stop();
        }
        if (replies != null) {
            replies.stop(0);
        }
    }

    /** Plays the one-pair board to its end: the win dialog, with the record 9 on board 4_5. */
    WinDialogFragment win(String serverUrl) {
        Game.settings("anime", "0");
        Game.savedGame(GameTest.onePairBoard(), 7, 0);
        First first = Game.start();
        // serverUrl is set before the winning tap, so the rating requests go to this test's
        // server.
        MainActivity.serverUrl = serverUrl;
        // Cell 56 is tapped with "anime" set to 0, and the 500 ms idle lets the win dialog be
        // found under "dlg_win".
        Game.tap(first, 56);
        Game.idle(500);
        return (WinDialogFragment) first.getFragmentManager().findFragmentByTag("dlg_win");
    }

    /**
     * Blocks on ratingTask before idling, so the reply has been handled before "dlg_rating" is
     * looked up.
     */
    RatingDialog askRating(WinDialogFragment win) throws Exception {
        win.ratingButton.performClick();
        win.ratingTask.get();
        Game.idle(100);
        return (RatingDialog) win.getFragmentManager().findFragmentByTag("dlg_rating");
    }

    /**
     * submitTask stays null when the dialog rejects the nickname without sending, as with "ab", so
     * it is awaited only when set.
     */
    void submit(RatingDialog rating, String nickname) throws Exception {
        rating.nickEdit.setText(nickname);
        rating.sendButton.performClick();
        if (rating.submitTask != null) {
            rating.submitTask.get();
        }
        Game.idle(100);
    }

    @Test
    public void inTheTopTheNicknameAndCountryAreSentFromTheRatingDialog() throws Exception {
        studio = new StudioServer();
        RatingDialog rating = askRating(win(studio.url()));
        // On a server with no records this score is in the top, and the title reads "(1/1000)".
        assertEquals("You are in the top\n (1/1000)", rating.titleText.getText().toString());
        assertEquals(View.VISIBLE, rating.topSection.getVisibility());

        submit(rating, "ab");
        assertEquals("Nickname! \nAt least 3 letters", ShadowToast.getTextOfLatestToast());
        assertNull(rating.submitTask);

        // Spinner position 2 is stored as cc "2", and the record sent later carries the country
        // FR.
        rating.countrySpinner.setSelection(2);
        Game.idle(100);
        assertEquals("2", rating.storage.getSetting("cc"));

        rating.seeTopButton.performClick();
        assertEquals(MainActivity.ratingUrl + "?p=bu&a=4_5&l=en",
                shadowOf(rating.getActivity()).getNextStartedActivity().getDataString());
        rating.helpLink.performClick();
        Game.idle(100);
        HelpDialog help = (HelpDialog) rating.getFragmentManager().findFragmentByTag("dlg_help");
        assertTrue(help.textView.getText().toString().startsWith("Your link is shown"));
        help.dismiss();

        rating.urlEdit.setText("http://bob.example");
        // The fragment manager is read before submitting, so the check after the dismissal does
        // not go through the dismissed dialog.
        FragmentManager fragments = rating.getFragmentManager();
        submit(rating, "Bob");
        assertEquals("Your record is in the rating", ShadowToast.getTextOfLatestToast());
        assertNull(fragments.findFragmentByTag("dlg_rating"));
        assertEquals("Bob", rating.storage.getSetting("nik"));
        // Board 4_5 holds a single record, so the first value is the one just sent: score 9,
        // nickname Bob, country FR and the link.
        StudioServer.Record kept = studio.boards.get("4_5").values().iterator().next();
        assertEquals(9, kept.score);
        assertEquals("Bob", kept.nickname);
        assertEquals("FR", kept.country);
        assertEquals("http://bob.example", kept.link);
    }

    @Test
    public void outsideTheTopTheDialogSaysSoWithoutTheNicknameFields() throws Exception {
        studio = new StudioServer();
        // 1000 records scoring 100 to 1099 all beat the score 9, which the test expects to put it
        // outside the top.
        for (int i = 0; i < 1000; i++) {
            StudioServer.Record better = new StudioServer.Record();
            better.score = 100 + i;
            studio.boards.computeIfAbsent("4_5", board -> new HashMap<>()).put("player" + i, better);
        }
        RatingDialog rating = askRating(win(studio.url()));
        assertEquals("You are not in the top :(", rating.titleText.getText().toString());
        assertEquals(View.GONE, rating.topSection.getVisibility());
    }

    /**
     * A single context on "/" answers every path with status 200 and the current reply.
     */
    void startReplies() throws Exception {
        replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        replies.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        replies.start();
    }

    /**
     * Runs a new RatingTask directly and blocks on it, then idles so its result is applied;
     * responseResult holds the outcome.
     */
    String askWith(WinDialogFragment win, String answer) throws Exception {
        reply = answer;
        RatingTask task = new RatingTask(win);
        task.execute().get();
        Game.idle(100);
        return MainActivity.responseResult;
    }

    String submitWith(RatingDialog rating, String answer) throws Exception {
        reply = answer;
        RatingSubmitTask task = new RatingSubmitTask(rating);
        task.execute().get();
        Game.idle(100);
        return MainActivity.responseResult;
    }

    @Test
    public void repliesOfBothRatingRequestsAreParsedAndEachErrorHasItsToast() throws Exception {
        startReplies();
        WinDialogFragment win = win("http://127.0.0.1:" + replies.getAddress().getPort() + "/");

        // As asserted: an 11-character reply and an empty reply both give Err1, and two
        // dash-separated parts give Err3. A first part of 7 gives Err4 with 7 in the toast, and a
        // middle part of 3 gives Err5. 0-0-0 gives notop, and 0-1-17 gives intop with ratingValue
        // 17.
        assertEquals("Err1", askWith(win, "12345678901"));
        assertEquals("Server error code: 1", ShadowToast.getTextOfLatestToast());
        assertEquals("Err1", askWith(win, ""));
        assertEquals("Err3", askWith(win, "0-1"));
        assertEquals("Server error code: 3", ShadowToast.getTextOfLatestToast());
        assertEquals("Err4", askWith(win, "7-0-0"));
        assertEquals("Server error code: 4.7", ShadowToast.getTextOfLatestToast());
        assertEquals("Err5", askWith(win, "0-3-0"));
        assertEquals("Server error code: 5", ShadowToast.getTextOfLatestToast());
        assertEquals("notop", askWith(win, "0-0-0"));
        assertEquals("intop", askWith(win, "0-1-17"));
        assertEquals("17", MainActivity.ratingValue);

        // The intop reply left the rating dialog open, and the submit checks reuse it. For submit,
        // a two-part reply gives Err4 with the whole reply in the toast, and 0-0-0 counts as
        // stored.
        RatingDialog rating = (RatingDialog) win.getFragmentManager().findFragmentByTag("dlg_rating");
        assertEquals("Err4", submitWith(rating, "0-1"));
        assertEquals("Server error code: 4.0-1", ShadowToast.getTextOfLatestToast());
        assertEquals("Err5", submitWith(rating, "0-3-0"));
        assertEquals("notop", submitWith(rating, "0-0-0"));
        assertEquals("Your record is in the rating", ShadowToast.getTextOfLatestToast());

        // Nothing is expected to listen on loopback port 9, so the connection failure gives Err0
        // whatever reply is set.
        MainActivity.serverUrl = "http://127.0.0.1:9/";
        assertEquals("Err0", askWith(win, "0-1-1"));
        assertEquals("No connection to the server", ShadowToast.getTextOfLatestToast());
    }
}
