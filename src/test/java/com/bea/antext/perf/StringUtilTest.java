/*
 * Unit tests fix how StringUtil compares strings, looks up a key's number and formats lists, each
 * checking a few inputs with JUnit assertions.
 */
package com.bea.antext.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest
{
    @Test
    public void compareStringsTrimsAndTakesNulls()
    {
        // compareStrings trims surrounding spaces before comparing, so " failed " matches
        // "failed", and two nulls count as equal.
        assertTrue(StringUtil.compareStrings(" failed ", "failed"));
        assertTrue(StringUtil.compareStrings((String) null, null));
        assertFalse(StringUtil.compareStrings(null, "failed"));
        assertFalse(StringUtil.compareStrings("complete", "failed"));
    }

    @Test
    public void equalsIsFalseForOneNull()
    {
        assertFalse(StringUtil.equals("failed", null));
        assertFalse(StringUtil.equalsNoCase("failed", null));
        // The array form of equals also gives false when one side is null.
        assertFalse(StringUtil.equals(new String[] {"failed"}, null));
    }

    @Test
    public void enumifyFindsTheNumberOrNotFound()
    {
        String[] keys = new String[] {"int", "string"};
        int[] values = new int[] {0, 1};
        // Enumify returns the value at the matching key's index: "string" sits at index 1, and
        // values[1] is 1.
        assertEquals(1, StringUtil.Enumify("string", keys, values, -1));
        // "long" matches no key, so the default passed last, -1, comes back.
        assertEquals(-1, StringUtil.Enumify("long", keys, values, -1));
    }

    @Test
    public void englishAndArgListsSkipEmptyItems()
    {
        // Empty and null entries are dropped, and the three that remain are joined with commas and
        // an "and" before the last.
        assertEquals("a, b and c", StringUtil.ProperEnglishList(new String[] {"a", "", "b", null, "c"}));
        // argList drops the empty entry too and wraps the rest in parentheses.
        assertEquals("(a, b)", StringUtil.argList(new String[] {"a", "", "b"}));
    }
}
