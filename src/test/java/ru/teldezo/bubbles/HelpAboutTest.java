/*
 * Robolectric tests of the help dialog opened from First's top bar and of the about screen. Help
 * pictures are checked by the resource each drawable was made from, and the about buttons by the
 * activities they start.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    static HelpDialog openHelp(First first) {
        first.topButtons.getChildAt(0).performClick();
        Game.idle(100);
        return (HelpDialog) first.getFragmentManager().findFragmentByTag("dlg_help");
    }

    static int picture(HelpDialog help) {
        return shadowOf(help.helpImage.getDrawable()).getCreatedFromResId();
    }

    /**
     * There are four pages, h0 to h3. Next and a tap on the picture step forward, prev steps back,
     * and both wrap: three prevs from h2 land on h3, and next from h3 returns to h0. The next
     * button must also fit inside the dialog window.
     */
    @Test
    public void helpPagesGoForwardAndBackWrappingBothWays() {
        Game.settings();
        HelpDialog help = openHelp(Game.start());
        assertEquals(R.drawable.h0en, picture(help));
        int[] next = new int[2];
        help.nextButton.getLocationInWindow(next);
        assertTrue(next[0] + help.nextButton.getWidth() <= help.getDialog().getWindow().getDecorView().getWidth());
        assertTrue(help.titleText.getWidth() > 0);
        help.nextButton.performClick();
        assertEquals(R.drawable.h1en, picture(help));
        help.imageLayout.performClick();
        assertEquals(R.drawable.h2en, picture(help));
        help.prevButton.performClick();
        help.prevButton.performClick();
        help.prevButton.performClick();
        assertEquals(R.drawable.h3en, picture(help));
        help.nextButton.performClick();
        assertEquals(R.drawable.h0en, picture(help));
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void inRussianTheHelpShowsTheRussianPictures() {
        Game.settings();
        HelpDialog help = openHelp(Game.start());
        assertEquals(R.drawable.h0ru, picture(help));
    }

    @Test
    public void aboutShowsTheVersionAndYearsAndItsButtonsWork() {
        Game.settings();
        Game.start();
        about screen = Robolectric.buildActivity(about.class).setup().get();
        assertEquals("Version 1.0.1", screen.versionText.getText().toString());
        // The year range ends at the current calendar year.
        assertEquals("2015 - " + Calendar.getInstance().get(Calendar.YEAR), screen.yearText.getText().toString());

        // The buttons are reached by index among the version text's siblings: 3 is feedback, 4 the
        // site, 5 the privacy policy and 6 close.
        ViewGroup buttons = (ViewGroup) screen.versionText.getParent();
        buttons.getChildAt(3).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().toUri(0).contains("/.feedback;"));
        buttons.getChildAt(4).performClick();
        assertEquals(MainActivity.siteUrl, shadowOf(screen).getNextStartedActivity().getDataString());
        buttons.getChildAt(5).performClick();
        Intent policy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().contains("privacy_policy"));
        buttons.getChildAt(6).performClick();
        assertTrue(screen.isFinishing());
    }
}
