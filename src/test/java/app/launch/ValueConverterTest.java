/*
 * Pins the conversion rules of ValueConverter. The OrDefault methods turn strings, numbers and
 * dates into typed values and fall back to the given default on empty text, the literal "null",
 * null or unparsable input. The plain to-methods give zero for empty or "null" text and let
 * malformed numbers throw. Dates are written as year-month-day hour:minute:second.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class ValueConverterTest {

    @Test
    public void convertsStringsAndNumbers() {
        assertEquals(42, ValueConverter.intOrDefault("42", -1));
        // Doubles are truncated toward zero, so 7.9 gives 7, not 8.
        assertEquals(7, ValueConverter.intOrDefault(7.9d, -1));
        // Five billion is beyond the int range, so this needs a true long parse.
        assertEquals(5_000_000_000L, ValueConverter.longOrDefault("5000000000", -1L));
        assertEquals(2.5d, ValueConverter.doubleOrDefault("2.5", 0d), 0d);
        assertEquals(1.5f, ValueConverter.floatOrDefault(1.5d, 0f), 0f);
        assertEquals(3, ValueConverter.toInt(3L));
        assertEquals("12", ValueConverter.toStringOrNull(12));
        assertTrue(ValueConverter.booleanOrDefault("true", false));
        // A word other than true, here yes, reads as false.
        assertFalse(ValueConverter.toBoolean("yes"));
    }

    @Test
    public void formatsDates() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the milliseconds and other fields, so the time is exactly what is
        // set below; MARCH is month 2 and prints as 03.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        assertEquals("2024-03-05 14:07:09", ValueConverter.stringOrDefault(calendar.getTime(), "x"));
        assertEquals("2024-03-05 14:07:09", ValueConverter.toStringOrNull(calendar.getTime()));
        assertTrue(ValueConverter.nowString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void emptyNullAndBadInputFallBackToDefault() {
        assertEquals(-1, ValueConverter.intOrDefault("", -1));
        assertEquals(-1, ValueConverter.intOrDefault("null", -1));
        assertEquals(-1, ValueConverter.intOrDefault(null, -1));
        assertEquals(-1, ValueConverter.intOrDefault("abc", -1));
        // A decimal string is not a valid long, so the default 9 comes back rather than 1.
        assertEquals(9L, ValueConverter.longOrDefault("1.5", 9L));
        assertEquals(4d, ValueConverter.doubleOrDefault("x", 4d), 0d);
        assertEquals(2f, ValueConverter.floatOrDefault("null", 2f), 0f);
        assertTrue(ValueConverter.booleanOrDefault("", true));
        assertTrue(ValueConverter.booleanOrDefault("null", true));
        assertEquals("def", ValueConverter.stringOrDefault(null, "def"));
        assertNull(ValueConverter.toStringOrNull(null));
        // The plain converters give zero for "null" and empty text where the OrDefault forms would
        // return the default.
        assertEquals(0, ValueConverter.toInt("null"));
        assertEquals(0d, ValueConverter.toDouble(""), 0d);
    }

    /**
     * Unlike the OrDefault forms, toLong lets the NumberFormatException from a trailing non-digit
     * escape.
     */
    @Test(expected = NumberFormatException.class)
    public void plainConversionThrowsOnBadInput() {
        ValueConverter.toLong("12x");
    }
}
