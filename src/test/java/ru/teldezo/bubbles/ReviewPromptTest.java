/*
 * Checks the rating prompt that First may show after starting. It appears when the stored first
 * start is 21 days back but not 20, and its three buttons store sstart_stat 1, 2 or 3. Each start
 * rewrites sstart relative to MainActivity.getTodayStartMillis and idles 3600 ms before
 * "dlg_otziv" is looked up. The last test checks that this start of today is local midnight in
 * zones chosen so that it is morning and afternoon there.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {

    /**
     * One day in milliseconds. With a long days, days * DAY for 21 days is 1,814,400,000 ms.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** Starts First with the first start that many days back, and waits past the prompt's 5 s. */
    static First startDaysAfterTheFirst(long days) {
        // sstart holds epoch milliseconds as a decimal string, counted from today's midnight
        // rather than from now.
        Game.store().putSetting("sstart", "" + (MainActivity.getTodayStartMillis() - days * DAY));
        First first = Game.start();
        Game.idle(3600);
        return first;
    }

    static RatingPromptDialog prompt(First first) {
        return (RatingPromptDialog) first.getFragmentManager().findFragmentByTag("dlg_otziv");
    }

    static void answer(First first, int button) {
        Game.press(prompt(first), button);
    }

    @Test
    public void after20DaysThePromptAsksToRateAndRateOpensTheStore() {
        Game.settings();
        First first = startDaysAfterTheFirst(21);
        answer(first, R.id.btn_otziv_da);
        assertEquals("https://play.google.com/store/apps/details?id=ru.teldezo.bubbles&hl=en",
                shadowOf(first).getNextStartedActivity().getDataString());
        assertEquals("1", first.prefStore.getSetting("sstart_stat"));
    }

    @Test
    public void laterStartsTheCountAgainAndNeverStopsThePrompt() {
        Game.settings();
        First first = startDaysAfterTheFirst(21);
        // Later stores sstart_stat 2 and moves sstart to today's midnight.
        answer(first, R.id.btn_otziv_potom);
        assertEquals("2", first.prefStore.getSetting("sstart_stat"));
        assertEquals("" + MainActivity.getTodayStartMillis(), first.prefStore.getSetting("sstart"));

        // This start rewrites sstart to 21 days back, so the prompt shows again. Never then stores
        // 3, and a further start 21 days back shows nothing.
        first = startDaysAfterTheFirst(21);
        answer(first, R.id.btn_otziv_never);
        assertEquals("3", first.prefStore.getSetting("sstart_stat"));
        assertNull(prompt(startDaysAfterTheFirst(21)));
    }

    @Test
    public void theFirstTwentyDaysHaveNoPrompt() {
        Game.settings();
        assertNull(prompt(startDaysAfterTheFirst(20)));
    }

    @Test
    public void todayStartsAtMidnightBeforeAndAfterNoon() {
        TimeZone saved = TimeZone.getDefault();
        try {
            int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
            for (int localHour : new int[]{3, 15}) {
                // Chooses a whole-hour offset in -12..11 that makes local time 3 or 15 o'clock
                // now. For example, with UTC hour 20 and local hour 3, floorMod(3 - 20 + 12, 24) -
                // 12 = 19 - 12 = +7, and 20 + 7 wraps to 3.
                ZoneId zone = ZoneOffset.ofHours(Math.floorMod(localHour - utcHour + 12, 24) - 12);
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                assertEquals(LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli(),
                        (long) MainActivity.getTodayStartMillis());
            }
        } finally {
            // Restored in finally because the default time zone is shared by the whole process.
            TimeZone.setDefault(saved);
        }
    }
}
