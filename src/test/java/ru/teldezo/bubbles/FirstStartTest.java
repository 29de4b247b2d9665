/*
 * Robolectric test of a start over an empty settings store, where First writes default settings,
 * opens help and lays out 64 cells of five distinct values with score 0 and three adds.
 */
package ru.teldezo.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstRunStoresDefaultsLaysOutTheBoardAndOpensHelp() {
        First first = Game.start();

        assertEquals("0", first.prefStore.getSetting("sound"));
        assertEquals("4", first.prefStore.getSetting("desk_size"));
        assertEquals("5", first.prefStore.getSetting("bub_col"));
        assertNotNull(first.getFragmentManager().findFragmentByTag("dlg_help"));

        assertEquals(64, First.tileValues.size());
        assertEquals(5, new HashSet<>(First.tileValues).size());
        assertEquals("0", first.pointText.getText().toString());
        assertEquals("Add row (3)", first.addRowText.getText().toString());
    }
}
