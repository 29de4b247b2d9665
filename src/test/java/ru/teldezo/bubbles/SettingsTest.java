/*
 * Drives the prefs screen, built next to a running First, and checks that each preference writes
 * its stored value and the MainActivity flags. Board size, colour count and square bubbles reach
 * the board only after the controller pauses and resumes First. The second test checks that the
 * gravity checkbox is locked on while add bubbles is on, and freed when add bubbles is off.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks through the preference's performClick with the screen, which runs its listeners as a
     * tap would.
     */
    static void click(prefs screen, Preference preference) {
        preference.performClick(screen.getPreferenceScreen());
    }

    @Test
    public void boardSizeColourCountAndSquareBubblesTakeEffectOnReturnToTheGame() {
        First first = Game.start();
        prefs screen = Robolectric.buildActivity(prefs.class).setup().get();

        // The change listeners are called directly: "6x6" is stored as desk_size "2", the colour
        // count as "7", and the square click stores kvadrat "0".
        screen.deskSizePref.getOnPreferenceChangeListener().onPreferenceChange(screen.deskSizePref, "6x6");
        screen.colCountPref.getOnPreferenceChangeListener().onPreferenceChange(screen.colCountPref, "7");
        click(screen, screen.squarePref);
        assertEquals("2", screen.storage.getSetting("desk_size"));
        assertEquals("7", screen.storage.getSetting("bub_col"));
        assertEquals("0", screen.storage.getSetting("kvadrat"));

        // The pause and resume make First read the new settings: 36 tiles with 7 distinct values,
        // and the first bubble drawn as "bub" plus its value.
        Game.controller.pause().resume();
        Game.idle(500);
        assertEquals(36, First.tileValues.size());
        assertEquals(7, new HashSet<>(First.tileValues).size());
        ImageView bubble = first.findViewById(R.id.r1);
        String drawable = first.getResources().getResourceEntryName(shadowOf(bubble.getDrawable()).getCreatedFromResId());
        assertEquals("bub" + First.tileValues.get(0), drawable);

        // About must start the about activity, and all apps must start ACTION_VIEW on siteUrl.
        click(screen, screen.aboutPref);
        assertEquals(about.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, screen.allAppPref);
        Intent site = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(MainActivity.siteUrl, site.getDataString());
    }

    @Test
    public void checkboxesSetTheFlagsTheGameReadsAndAddingBubblesLocksGravityOn() {
        Game.start();
        prefs screen = Robolectric.buildActivity(prefs.class).setup().get();
        // Opening the settings with "add bubbles" on forces gravity on, and leaves the sound off.
        assertFalse(MainActivity.soundEnabled);
        assertFalse(screen.gravityPref.isEnabled());

        // Sound and anime clicks change the static flags and the stored values at once, without a
        // return to the game.
        click(screen, screen.soundPref);
        assertTrue(MainActivity.soundEnabled);
        assertEquals("1", screen.storage.getSetting("sound"));
        click(screen, screen.animePref);
        assertFalse(MainActivity.animationEnabled);
        assertEquals("0", screen.storage.getSetting("anime"));

        // While the checkbox is disabled, the click leaves gravity checked.
        click(screen, screen.gravityPref);
        assertTrue(screen.gravityPref.isChecked());

        // Turning add bubbles off frees gravity, whose next click turns it and gravitacia off.
        // Sound keeps the value set earlier.
        click(screen, screen.addBubblePref);
        assertFalse(MainActivity.bubbleAddEnabled);
        assertTrue(screen.gravityPref.isEnabled());
        click(screen, screen.gravityPref);
        assertFalse(MainActivity.gravityEnabled);
        assertEquals("0", screen.storage.getSetting("gravitacia"));
        assertTrue(MainActivity.soundEnabled);

        // Turning add bubbles on again forces gravity on and checked, stores gravitacia "1" and
        // disables the checkbox.
        click(screen, screen.addBubblePref);
        assertTrue(MainActivity.gravityEnabled);
        assertTrue(screen.gravityPref.isChecked());
        assertFalse(screen.gravityPref.isEnabled());
        assertEquals("1", screen.storage.getSetting("gravitacia"));
    }
}
