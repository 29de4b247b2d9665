/*
 * Drives the in-game menu dialog of a started First and checks what each button leaves behind: a
 * reset score and add-row count, the URI of the next started activity, the help dialog, a
 * finishing activity, a switched theme, and a promoted-app setting that steps on each opening.
 * Game stores the settings and the saved board before Game.start. Each check comes after a
 * Game.idle call, so the order of click, idle and tag lookup matters.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Clicks the menu button, idles 100 ms, then finds the dialog by the tag "dlg_menu". Callers
     * use the result at once, so a dialog that is not found fails as a NullPointerException.
     */
    static MenuDialog openMenu(First first) {
        first.menuButton.performClick();
        Game.idle(100);
        return (MenuDialog) first.getFragmentManager().findFragmentByTag("dlg_menu");
    }

    /**
     * Returns the URI form of the intent that Robolectric recorded as started next, so a test can
     * match the component by a substring such as "/.prefs;". Each call takes that intent off
     * Robolectric's list.
     */
    static String nextStarted(First first) {
        return shadowOf(first).getNextStartedActivity().toUri(0);
    }

    @Test
    public void menuEntriesStartANewGameOpenTheirScreensAndLeave() {
        Game.settings("my_app", "3");
        Game.savedGame(GameTest.twoPairBoard(), 7, 2);
        First first = Game.start();

        // New game must leave a score of 0 and the label "Add row (3)", although a saved game was
        // loaded. The 500 ms idle comes before the texts are read.
        openMenu(first).newGameButton.performClick();
        Game.idle(500);
        assertEquals("0", first.pointText.getText().toString());
        assertEquals("Add row (3)", first.addRowText.getText().toString());

        // A new menu is opened before each click, and each assertion reads the intent that this
        // click started.
        openMenu(first).statButton.performClick();
        // For this English run the query carries l=en next to p=bu and a=4_5.
        assertEquals(MainActivity.ratingUrl + "?p=bu&a=4_5&l=en", shadowOf(first).getNextStartedActivity().getDataString());
        openMenu(first).settingsButton.performClick();
        assertTrue(nextStarted(first).contains("/.prefs;"));
        openMenu(first).feedbackButton.performClick();
        assertTrue(nextStarted(first).contains("/.feedback;"));
        openMenu(first).aboutButton.performClick();
        assertTrue(nextStarted(first).contains("/.about;"));
        openMenu(first).botGameButton.performClick();
        // The expected URL reads my_app after the menu was opened, because each opening changes
        // that setting (see the cycle test below).
        assertEquals(MainActivity.serverUrl + "moreapp.php?aim=" + first.prefStore.getSetting("my_app") + "&who=bub",
                shadowOf(first).getNextStartedActivity().getDataString());

        openMenu(first).rulesButton.performClick();
        Game.idle(100);
        assertEquals(4, MainActivity.helpMode);
        assertNotNull(first.getFragmentManager().findFragmentByTag("dlg_help"));

        // The menu key sent through onKeyDown must bring up the same "dlg_menu" dialog as the
        // button. Its exit button must then finish the activity.
        first.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Game.idle(100);
        ((MenuDialog) first.getFragmentManager().findFragmentByTag("dlg_menu")).exitButton.performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void dayNightSwitchesTheThemeAndBringsTheBoardBackWithNightBubbles() {
        Game.settings();
        Game.savedGame(GameTest.twoPairBoard(), 7, 2);
        First first = Game.start();

        openMenu(first).wallpaperButton.performClick();
        Game.idle(500);
        assertEquals("2", first.prefStore.getSetting("day_night"));
        assertEquals(View.GONE, first.menuButton.getVisibility());
        assertEquals(View.VISIBLE, first.menuButtonAlt.getVisibility());
        assertEquals(first.getColor(R.color.Blue_light), first.bestText.getCurrentTextColor());
        assertEquals(R.drawable.bg2, shadowOf(first.fullLayout.getBackground()).getCreatedFromResId());
        // tileValues joined with "-" must equal Game.save of the same board, so the theme switch
        // redraws the layout instead of dealing a new one.
        assertEquals(Game.save(GameTest.twoPairBoard()), String.join("-", First.tileValues));
        ImageView bubble = first.findViewById(R.id.r1);
        assertEquals("cubn1", first.getResources().getResourceEntryName(shadowOf(bubble.getDrawable()).getCreatedFromResId()));

        // After the switch menuButton is GONE, so the menu is opened through menuButtonAlt, and
        // its wallpaper label then offers "Day".
        first.menuButtonAlt.performClick();
        Game.idle(100);
        assertEquals("Day", ((MenuDialog) first.getFragmentManager().findFragmentByTag("dlg_menu")).wallpaperLabel.getText().toString());
    }

    @Test
    public void thePromotedAppMovesOneStepOnEachOpeningSkippingTwoAndTenOutsideRussian() {
        // Starting from my_app 1, the first opening stores 3 and skips 2; the next stores 4 and
        // shows a different subtitle. From 8 the step lands on 11 and skips 10. From 12 it wraps
        // to 1.
        Game.settings("my_app", "1");
        First first = Game.start();

        MenuDialog menu = openMenu(first);
        assertEquals("3", first.prefStore.getSetting("my_app"));
        assertEquals("Studio app 3", menu.botGameTitle.getText().toString());
        String subtitle = menu.botGameSubtitle.getText().toString();
        menu.dismiss();
        menu = openMenu(first);
        assertEquals("4", first.prefStore.getSetting("my_app"));
        assertNotEquals(subtitle, menu.botGameSubtitle.getText().toString());
        menu.dismiss();

        first.prefStore.putSetting("my_app", "8");
        openMenu(first).dismiss();
        assertEquals("11", first.prefStore.getSetting("my_app"));
        first.prefStore.putSetting("my_app", "12");
        openMenu(first).dismiss();
        assertEquals("1", first.prefStore.getSetting("my_app"));
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void inRussianTheCycleShowsAppsTwoAndTen() {
        // Under the ru-rRU qualifiers the same openings land on 2 from 1 and on 10 from 8, so the
        // values skipped in English are used here.
        Game.settings("my_app", "1");
        First first = Game.start();
        openMenu(first).dismiss();
        assertEquals("2", first.prefStore.getSetting("my_app"));
        first.prefStore.putSetting("my_app", "8");
        openMenu(first).dismiss();
        assertEquals("10", first.prefStore.getSetting("my_app"));
    }
}
