/*
 * Checks that LuckyGenerator.uniqueNumbers with seed 20261218 returns six distinct ascending
 * numbers within 1 to 49, and the same list on a second call with the same arguments.
 */
package com.belmerix.launcher3.luckynumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import org.junit.Test;

/** The daily-seeded draws that the lucky-numbers screen shows. */
public class LuckyGeneratorTest {

    @Test
    public void uniqueNumbersAreDistinctSortedInRangeAndRepeatForTheSameSeed() {
        ArrayList<Integer> numbers = LuckyGenerator.uniqueNumbers(20261218, 6, 1, 49);
        assertEquals(6, numbers.size());
        // The set is smaller than the list only if the list has duplicates.
        assertEquals(6, new HashSet<>(numbers).size());
        for (int i = 0; i < numbers.size(); i++) {
            assertTrue(numbers.get(i) >= 1 && numbers.get(i) <= 49);
            // A strict less-than proves ascending order and also rules out neighbouring
            // duplicates.
            if (i > 0) assertTrue(numbers.get(i - 1) < numbers.get(i));
        }
        assertEquals(numbers, LuckyGenerator.uniqueNumbers(20261218, 6, 1, 49));
    }
}
