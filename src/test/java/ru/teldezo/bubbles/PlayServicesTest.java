/*
 * Checks the futures that rr's a method returns against a local HTTP server that either echoes a
 * header or answers 500, including one call that also feeds a listener. Also checks that an o
 * built from an activity or from a fragment starts its intent for a result with its request code
 * and closes the dialog. The await helper mixes main-looper idles with real sleeps, so both kinds
 * of time pass while the reply comes in on the server's thread.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.volley.ServerError;
import com.google.android.gms.c.b.o;
import com.google.android.gms.e.rr;
import com.google.android.gms.e.sn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    /**
     * Polls up to 1000 rounds, and each round idles the looper 10 ms and sleeps 5 ms, which is at
     * most about 5 s of real sleeping. If the future is still not done after that, get() blocks.
     * get() returns the value, or throws ExecutionException when the future failed.
     */
    static String await(sn future) throws Exception {
        for (int i = 0; i < 1000 && !future.isDone(); i++) {
            Game.idle(10);
            Thread.sleep(5);
        }
        return future.get();
    }

    @Test
    public void requestsGetTheBodyWithTheirHeadersHandItToTheListenerAndEndWithServerErrors() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            String name = exchange.getRequestHeaders().getFirst("X-Name");
            // The reply is "hello " plus the X-Name header, or just "hello " with its trailing
            // space when the header is absent. The length passed to sendResponseHeaders is the
            // byte count.
            byte[] bytes = ("hello " + (name == null ? "" : name)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // /fail answers status 500 with a body, which the test expects to surface as Volley's
        // ServerError.
        server.createContext("/fail", exchange -> {
            byte[] bytes = "boom".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            rr requests = new rr(RuntimeEnvironment.getApplication());
            // The header map passed to a must reach the server: X-Name Bob comes back in the body
            // as "hello Bob".
            assertEquals("hello Bob", await(requests.a(url + "hello", Collections.singletonMap("X-Name", "Bob"))));

            List<String> heard = new ArrayList<>();
            // With a listener instead of a header map, no X-Name arrives, so the body is "hello ".
            // The listener must have heard it exactly once.
            assertEquals("hello ", await(requests.a(url + "hello", heard::add)));
            assertEquals(Collections.singletonList("hello "), heard);

            // The 500 reply must end the future exceptionally, and get() wraps that failure in
            // ExecutionException. Reaching the AssertionError means the future completed normally.
            try {
                await(requests.a(url + "fail", Collections.emptyMap()));
                throw new AssertionError("the future should end with the error");
            } catch (ExecutionException error) {
                assertTrue(error.getCause().toString(), error.getCause() instanceof ServerError);
            }
        } finally {
            // Stopped in finally so that a failed assertion still frees the port. The 0 means no
            // wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void settingsButtonStartsItsIntentForAResultAndDismissesTheDialog() {
        // An about activity hosts both dialogs. Only the action of the started intent is compared.
        about host = Robolectric.buildActivity(about.class).setup().get();
        Intent settings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

        AlertDialog dialog = new AlertDialog.Builder(host).setMessage("Play services").show();
        // Built from the activity, a positive click must start the intent for a result with
        // request code 7 and dismiss the dialog.
        new o(host, settings, 7).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(settings.getAction(), started.intent.getAction());
        assertFalse(dialog.isShowing());

        // This Fragment extends the framework Fragment, so it goes into the activity's framework
        // fragment manager. commitNow attaches it before the click, and the started intent is then
        // recorded on the host with request code 8.
        android.support.v4.app.Fragment fragment = new android.support.v4.app.Fragment();
        host.getFragmentManager().beginTransaction().add(fragment, "p").commitNow();
        dialog = new AlertDialog.Builder(host).setMessage("Play services").show();
        new o(fragment, settings, 8).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(8, started.requestCode);
        assertEquals(settings.getAction(), started.intent.getAction());
        assertFalse(dialog.isShowing());
    }
}
