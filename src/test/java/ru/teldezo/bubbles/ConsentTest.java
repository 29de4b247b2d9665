/*
 * Robolectric tests of the three-question consent dialog chain, run in a de-rDE locale unless a
 * test overrides it. Answers are given either in First at start or from the prefs screen. Each
 * answer lands in eea_res1 to eea_res3, with a matching _his history key. The stored answers then
 * show up in the static MainActivity.gdprPending and nonPersonalAds flags and in the npa extra of
 * ad requests.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ConsentTest {

    /**
     * Idles 100 ms so that a pending fragment transaction runs before the lookup; gives null when
     * no consent dialog is showing.
     */
    static GdprDialog shown(Activity activity) {
        Game.idle(100);
        return (GdprDialog) activity.getFragmentManager().findFragmentByTag("dlg_gdpr");
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Presses a button on whichever consent dialog is showing now, so successive calls walk the
     * chain one question at a time.
     */
    static void answer(Activity activity, int button) {
        Game.press(shown(activity), button);
    }

    @Test
    public void inTheEeaTheConsentChainOpensAtStartAndStoresEachAnswerWithItsHistory() {
        Game.settings();
        First first = Game.start();
        // No dialog is there right after start; the first question appears only after 4000 ms more
        // of looper time.
        assertNull(first.getFragmentManager().findFragmentByTag("dlg_gdpr"));
        Game.idle(4000);

        assertEquals("May we show you ads from our partners?\n", text(shown(first), R.id.dgdpr_text));
        answer(first, R.id.dgdpr_btn_da);
        assertEquals("Are you 16 years old or over?\n", text(shown(first), R.id.dgdpr_text));
        answer(first, R.id.dgdpr_btn_net);
        // Answering net to the second question brings up the full text with under16Text visible;
        // the settings test answers da there and finds it GONE.
        GdprDialog full = shown(first);
        assertTrue(text(full, R.id.dgdpr_text).contains("Bubbles is free"));
        assertEquals(View.VISIBLE, full.under16Text.getVisibility());
        answer(first, R.id.dgdpr_btn_net);

        // Each answer is kept as 1 for da and 2 for net, one key per question.
        assertEquals("1", first.prefStore.getSetting("eea_res1"));
        assertEquals("2", first.prefStore.getSetting("eea_res2"));
        assertEquals("2", first.prefStore.getSetting("eea_res3"));
        // A history entry is a timestamp of two-digit fields with a four-digit year, then an
        // underscore and the answer.
        assertTrue(first.prefStore.getSetting("eea_res3_his").matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d_2"));

        // A fresh start after all three answers asks nothing, and because the third answer was net
        // the banner request carries npa 1.
        first = Game.start();
        Game.idle(4000);
        assertNull(first.getFragmentManager().findFragmentByTag("dlg_gdpr"));
        AdView banner = first.findViewById(R.id.adView);
        assertEquals("1", banner.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void fromTheSettingsTheSameChainTheAnswerHistoryAndTheFullText() {
        Game.settings();
        prefs screen = Robolectric.buildActivity(prefs.class).setup().get();

        // The settings action opens the same chain, and three da answers store 1 for the third
        // question.
        SettingsTest.click(screen, screen.gdprActionPref);
        answer(screen, R.id.dgdpr_btn_da);
        answer(screen, R.id.dgdpr_btn_da);
        assertEquals(View.GONE, shown(screen).under16Text.getVisibility());
        answer(screen, R.id.dgdpr_btn_da);
        assertEquals("1", screen.storage.getSetting("eea_res3"));

        SettingsTest.click(screen, screen.gdprHistoryPref);
        Game.idle(100);
        HelpDialog history = (HelpDialog) screen.getFragmentManager().findFragmentByTag("dlg_help");
        // The first line of the history text is the question and the third a timestamp with ":
        // Yes"; the second line is not checked.
        String[] lines = history.textView.getText().toString().split("\n");
        assertEquals("May we show you ads from our partners?", lines[0]);
        assertTrue(lines[2].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d: Yes"));
        history.dismiss();

        // The full-text entry opens the dialog directly; under16Text stays GONE because the second
        // answer here was da.
        SettingsTest.click(screen, screen.gdprContTextPref);
        GdprDialog full = shown(screen);
        assertTrue(text(full, R.id.dgdpr_text).contains("Bubbles is free"));
        assertEquals(View.GONE, full.under16Text.getVisibility());
    }

    /**
     * Answers changed on the prefs screen reach the First that is already running: its next loadAd
     * drops npa 1 and sends a request with no adapter extras at all.
     */
    @Test
    public void theThirdAnswerTakesEffectOnTheNextAdRequestOfTheSameSession() {
        Game.settings();
        First first = Game.start();
        Game.idle(4000);
        answer(first, R.id.dgdpr_btn_da);
        answer(first, R.id.dgdpr_btn_da);
        answer(first, R.id.dgdpr_btn_net);
        first.loadAd();
        assertEquals("1", first.interstitialAd.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        prefs screen = Robolectric.buildActivity(prefs.class).setup().get();
        SettingsTest.click(screen, screen.gdprActionPref);
        answer(screen, R.id.dgdpr_btn_da);
        answer(screen, R.id.dgdpr_btn_da);
        answer(screen, R.id.dgdpr_btn_da);
        first.loadAd();
        assertNull(first.interstitialAd.request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void consentIsPendingUntilAnsweredAndTheThirdAnswerNoMeansNonPersonalisedAds() {
        // Drives checkEeaConsent straight from stored values; with nothing stored, or with only
        // eea_res1, consent stays pending.
        SettingsStore store = Game.settings();
        First first = Game.start();
        first.checkEeaConsent();
        assertEquals(1, (int) MainActivity.gdprPending);

        store.putSetting("eea_res1", "1");
        first.checkEeaConsent();
        assertEquals(1, (int) MainActivity.gdprPending);

        // Storing eea_res3 alone clears pending even though eea_res2 is unset; a value of 2 sets
        // nonPersonalAds to 1, and 1 sets it back to 0.
        store.putSetting("eea_res3", "2");
        first.checkEeaConsent();
        assertEquals(0, (int) MainActivity.gdprPending);
        assertEquals(1, (int) MainActivity.nonPersonalAds);

        store.putSetting("eea_res3", "1");
        first.checkEeaConsent();
        assertEquals(0, (int) MainActivity.nonPersonalAds);
    }

    /**
     * The en-rUS override leaves gdprPending at 0 although no answer is stored.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideTheEeaNoConsentIsAsked() {
        Game.settings();
        First first = Game.start();
        first.checkEeaConsent();
        assertEquals(0, (int) MainActivity.gdprPending);
    }

    /**
     * Sixteen entries go into each history, one key through First.appendGdprHistory and the other
     * through prefs.saveGdprHistory. The %-separated list keeps fifteen and drops the first, so it
     * runs from _2 to _16.
     */
    @Test
    public void answerHistoriesKeepTheLastFifteen() {
        Game.settings();
        First first = Game.start();
        prefs screen = Robolectric.buildActivity(prefs.class).setup().get();
        for (int answer = 1; answer <= 16; answer++) {
            first.appendGdprHistory(1, answer);
            screen.saveGdprHistory(2, answer);
        }
        for (String key : new String[]{"eea_res1_his", "eea_res2_his"}) {
            String[] entries = first.prefStore.getSetting(key).split("%");
            assertEquals(15, entries.length);
            assertTrue(entries[0].endsWith("_2"));
            assertTrue(entries[14].endsWith("_16"));
        }
    }
}
