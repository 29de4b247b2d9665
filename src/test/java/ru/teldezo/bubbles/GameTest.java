/*
 * Robolectric tests that play First over boards seeded through Game.savedGame. They check the
 * static tileValues, tileGroups and layout lists, the score and add-row labels, the stored save
 * and the ad requests. Boards start from Game.plainBoard, where no neighbours are equal, with a
 * few cells changed to make the only groups. A tap removes a group of n equal neighbours for n ×
 * (n − 1) points. Bubbles then fall and emptied columns close up, and when no group is left an add
 * or the win dialog follows.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** The plain board with one pair of 1s at the bottom left (positions 56, 57). */
    static int[] onePairBoard() {
        int[] cells = Game.plainBoard();
        // Position 56 holds 5 on the plain board and 57 holds 1, so this makes the pair.
        cells[56] = 1;
        return cells;
    }

    /** One pair at the bottom left and another pair of 2s at the top right (positions 6, 7). */
    static int[] twoPairBoard() {
        int[] cells = onePairBoard();
        // Position 6 already holds (0 + 6) % 5 + 1 = 2, so setting 7 to 2 makes the second pair.
        cells[7] = 2;
        return cells;
    }

    static String label(First first) {
        return first.addRowText.getText().toString();
    }

    /**
     * Tapping 56 removes the two 1s for 2 × 1 points on top of 7, giving 9. Columns 0 and 1 fall
     * one row, leaving 0 at their top cells, and the pair of 2s at the top right stays.
     */
    @Test
    public void tapRemovesTheGroupScoresDropsTheBubblesAboveAndSaves() {
        Game.settings();
        Game.savedGame(twoPairBoard(), 7, 3);
        First first = Game.start();

        Game.tap(first, 56);
        Game.idle(3000);

        assertEquals("0 1 3 5 2 4 1 3", column(0));
        assertEquals("0 2 4 1 3 5 2 4", column(1));
        assertEquals("0 0 3 4 5 1 2 2", Game.row(0));
        assertEquals("9", first.pointText.getText().toString());
        // The animated bubble from the top row stands one row lower, without translation left.
        View moved = first.findViewById(first.getResources().getIdentifier("r" + First.tileIds.get(8), "id", first.getPackageName()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moved.getLayoutParams();
        assertEquals(first.dropImage.getTop() + (int) (Integer) First.cellTops.get(8), params.topMargin);
        assertEquals(0f, moved.getTranslationY(), 0f);

        // The save is the board joined with dashes, the same form Game.save writes.
        assertEquals(String.join("-", First.tileValues), first.prefStore.getSetting("save"));
        assertEquals("5_4", first.prefStore.getSetting("save_par"));
        assertEquals("9", first.prefStore.getSetting("game_point"));
        assertEquals("3", first.prefStore.getSetting("addcol"));
    }

    static String column(int c) {
        List<String> cells = new ArrayList<>();
        for (int r = 0; r < 8; r++) {
            cells.add(First.tileValues.get(r * 8 + c));
        }
        return String.join(" ", cells);
    }

    /**
     * The three stored adds count down in the label, which shows + ad when one is left. With
     * adToggle set to 1, the last add brings a new interstitial request in place of the loaded
     * one.
     */
    @Test
    public void addRowButtonGivesThreeAddsTheLastThroughTheInterstitial() {
        Game.settings();
        Game.savedGame(twoPairBoard(), 7, 3);
        First first = Game.start();
        Game.idle(2000);
        Game.tap(first, 56);
        Game.idle(3000);

        first.addRowButton.performClick();
        Game.idle(3000);
        assertEquals("Add row (2)", label(first));
        // After the earlier tap the top row begins 0 0; one add fills position 1 but leaves
        // position 0 empty.
        assertEquals("0", First.tileValues.get(0));
        assertNotEquals("0", First.tileValues.get(1));

        first.addRowButton.performClick();
        Game.idle(3000);
        assertEquals("Add row (1) + ad", label(first));

        MainActivity.adToggle = 1;
        AdRequest loaded = first.interstitialAd.request;
        first.addRowButton.performClick();
        Game.idle(3000);
        assertEquals("Add row (0)", label(first));
        assertEquals("0", first.prefStore.getSetting("addcol"));
        assertNotNull(first.interstitialAd.request);
        assertNotSame(loaded, first.interstitialAd.request);
    }

    /**
     * With two adds stored and only one pair on the board, the tap leaves no group, so a row is
     * added at once: the toast shows !!!, addcol drops to 1 and position 0 fills.
     */
    @Test
    public void noGroupLeftWithAddsLeftAddsARowByItself() {
        Game.settings("anime", "0");
        Game.savedGame(onePairBoard(), 7, 2);
        First first = Game.start();

        Game.tap(first, 56);
        Game.idle(50);

        assertEquals("!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", first.prefStore.getSetting("addcol"));
        assertNotEquals("0", First.tileValues.get(0));
    }

    /**
     * With no adds left, the same tap ends the game. The win dialog reports the 9 points as a new
     * record over 0, stores it under rec_4_5 and clears the save.
     */
    @Test
    public void noGroupAndNoAddLeftOpensTheWinDialogWhoseButtonsStartANewGameOrLeave() {
        Game.settings("anime", "0");
        Game.savedGame(onePairBoard(), 7, 0);
        First first = Game.start();

        Game.tap(first, 56);
        Game.idle(500);

        DialogFragment win = (DialogFragment) first.getFragmentManager().findFragmentByTag("dlg_win");
        assertEquals("Field: 8x8 Colours: 5\nRecord: 0\nScore: 9\nNew record!!!",
                ((TextView) win.getView().findViewById(R.id.dw_text1)).getText().toString());
        assertEquals("9", first.prefStore.getSetting("rec_4_5"));
        assertEquals("", first.prefStore.getSetting("save"));

        // New game resets the score and the adds and sets winShown back to 0.
        win.getView().findViewById(R.id.dw_new_game_btn).performClick();
        Game.idle(500);
        assertEquals("0", first.pointText.getText().toString());
        assertEquals("Add row (3)", label(first));
        assertEquals(0, (int) MainActivity.winShown);

        // A fresh win dialog is shown by hand to test its exit button, which finishes First.
        new WinDialogFragment().show(first.getFragmentManager(), "dlg_win");
        Game.idle(100);
        win = (DialogFragment) first.getFragmentManager().findFragmentByTag("dlg_win");
        win.getView().findViewById(R.id.dw_exit_btn).performClick();
        Game.idle(100);
        assertTrue(first.isFinishing());
    }

    /**
     * The first three children of topButtons are help, new game and share, in that order.
     */
    @Test
    public void topBarButtonsOpenHelpStartANewGameAndShare() {
        Game.settings();
        Game.savedGame(twoPairBoard(), 7, 2);
        First first = Game.start();

        // Help opened from the bar sets helpMode to 4 and shows its picture area.
        first.topButtons.getChildAt(0).performClick();
        Game.idle(100);
        HelpDialog help = (HelpDialog) first.getFragmentManager().findFragmentByTag("dlg_help");
        assertEquals(4, MainActivity.helpMode);
        assertEquals(View.VISIBLE, help.imageLayout.getVisibility());
        help.dismiss();

        first.topButtons.getChildAt(1).performClick();
        Game.idle(500);
        assertEquals("0", first.pointText.getText().toString());
        assertEquals("Add row (3)", label(first));
        // An even split: 12 cells of each colour, and the 4 left over go to colours 1 to 4.
        int[] counts = new int[5];
        for (String cell : First.tileValues) {
            counts[Integer.parseInt(cell) - 1]++;
        }
        assertArrayEquals(new int[]{13, 13, 13, 13, 12}, counts);

        // Share goes through a chooser that wraps a text intent.
        first.topButtons.getChildAt(2).performClick();
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this bubble puzzle:"));
    }

    /**
     * The save made with save_par 5_4 comes back while bub_col is 5; once bub_col is 6 the same
     * save is ignored and a fresh game starts.
     */
    @Test
    public void savedGameComesBackOnlyForTheSameBoardSizeAndColourCount() {
        Game.settings();
        Game.savedGame(twoPairBoard(), 7, 2);
        First first = Game.start();
        assertEquals(Game.save(twoPairBoard()), String.join("-", First.tileValues));
        assertEquals("7", first.pointText.getText().toString());
        assertEquals("Add row (2)", label(first));

        Game.settings("bub_col", "6");
        first = Game.start();
        assertEquals("0", first.pointText.getText().toString());
        assertEquals("Add row (3)", label(first));
    }

    /**
     * The banner request exists at start with no adapter extras, and the interstitial request is
     * there after 1500 ms more.
     */
    @Test
    public void bannerAndInterstitialGetTheirRequestsThroughTheAdStandIn() {
        Game.settings();
        First first = Game.start();
        AdRequest banner = ((AdView) first.findViewById(R.id.adView)).request;
        assertNotNull(banner);
        assertEquals(null, banner.getNetworkExtrasBundle(AdMobAdapter.class));
        Game.idle(1500);
        assertNotNull(first.interstitialAd.request);
    }

    /**
     * The 6s at 42, 50, 51, 52 and 44 form a U of five in rows 5 and 6, columns 2 to 4, and share
     * one group id. Positions 7 and 8 are adjacent by index but sit at opposite board edges, so
     * they stay ungrouped like every plain cell. Tapping the U scores 5 × 4 = 20.
     */
    @Test
    public void groupsJoinEqualNeighboursOnlyWithoutWrappingAndScoreNTimesNMinusOne() {
        int[] cells = Game.plainBoard();
        for (int position : new int[]{7, 8, 42, 50, 51, 52, 44}) {
            cells[position] = 6;
        }
        Game.settings("bub_col", "6", "anime", "0");
        Game.savedGame(cells, 0, 3);
        // Rewrites save_par after savedGame so that it matches six colours; otherwise the save
        // would be ignored.
        Game.store().putSetting("save_par", "6_4");
        First first = Game.start();

        for (int i = 0; i < 64; i++) {
            boolean inU = Arrays.asList(42, 50, 51, 52, 44).contains(i);
            assertEquals("position " + i, inU, First.tileGroups.get(i) != 0);
            if (inU) {
                assertEquals(First.tileGroups.get(42), First.tileGroups.get(i));
            }
        }

        Game.tap(first, 51);
        Game.idle(500);
        assertEquals("20", first.pointText.getText().toString());
    }

    /** Column 7 of a six-colour board all of colour 6, the only group; no add left. */
    static First startWithFullColumnOfSix(String bubAdd) {
        int[] cells = Game.plainBoard();
        for (int r = 0; r < 8; r++) {
            cells[r * 8 + 7] = 6;
        }
        Game.settings("bub_col", "6", "anime", "0", "bub_add", bubAdd);
        Game.savedGame(cells, 0, 0);
        Game.store().putSetting("save_par", "6_4");
        return Game.start();
    }

    /**
     * The column of eight 6s scores 8 × 7 = 56. With bub_add 0 every row then reads 0 followed by
     * its plain cells for columns 0 to 6, so each column left of the gap shifts one place right.
     */
    @Test
    public void anEmptiedColumnIsClosedUpByTheColumnsOnItsLeft() {
        First first = startWithFullColumnOfSix("0");
        Game.tap(first, 7);
        Game.idle(500);

        assertEquals("56", first.pointText.getText().toString());
        int[] plain = Game.plainBoard();
        for (int r = 0; r < 8; r++) {
            StringBuilder expected = new StringBuilder("0");
            for (int c = 0; c < 7; c++) {
                expected.append(" ").append(plain[r * 8 + c]);
            }
            assertEquals(expected.toString(), Game.row(r));
        }
    }

    /**
     * With bub_add 1, the emptied column 0 is refilled, here with colours that sort to 1 1 2 2 3 4
     * 5 6. Position 1 holds what plain column 0 had in row 0.
     */
    @Test
    public void addingBubblesRefillsAnEmptyColumn() {
        First first = startWithFullColumnOfSix("1");
        Game.tap(first, 7);
        Game.idle(500);

        List<String> refilled = new ArrayList<>(Arrays.asList(column(0).split(" ")));
        Collections.sort(refilled);
        assertEquals(Arrays.asList("1", "1", "2", "2", "3", "4", "5", "6"), refilled);
        assertEquals(Game.plainBoard()[0] + "", First.tileValues.get(1));
    }

    /**
     * On a 1080-pixel square with eight cells, the margin is 47, the bubble is 121 and the step
     * between cells is 170 − 47 = 123, both across and down.
     */
    @Test
    public void computeLayoutFitsTheBoardIntoTheDropImage() {
        Game.settings();
        First first = Game.start();
        first.dropImage.layout(0, 0, 1080, 1080);
        first.computeLayout(8);

        assertEquals(47, first.cellOffset);
        assertEquals(121, (int) first.bubbleSize);
        assertEquals(170, (int) (Integer) First.cellLefts.get(1));
        assertEquals(170, (int) (Integer) First.cellTops.get(8));
        assertEquals(47, (int) (Integer) First.cellLefts.get(8));
    }

    /**
     * Eight plays with sound on reach the eighth sound; the private soundPool is read by
     * reflection.
     */
    @Test
    public void soundsCycleThroughAllEight() throws Exception {
        Game.settings("sound", "1");
        First first = Game.start();
        for (int i = 0; i < 8; i++) {
            first.playSound();
        }
        Field pool = First.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(first)).wasResourcePlayed(R.raw.b8));
    }
}
