/*
 * Tests BigDecimalHelper's decimal arithmetic on doubles, its rounding, lenient parsing and
 * locale-dependent amount formatting.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BigDecimalHelperTest {

    @Test
    public void arithmeticIsExact() {
        // A zero delta demands exact results, e.g. 0.1 + 0.2 must be 0.3, not the plain double sum
        // 0.30000000000000004.
        assertEquals(0.3, BigDecimalHelper.add(0.1, 0.2), 0);
        assertEquals(0.69, BigDecimalHelper.subtract(1.1, 0.41), 0);
        assertEquals(0.03, BigDecimalHelper.multiply(0.1, 0.3), 0);
        assertEquals(0.75, BigDecimalHelper.divide(3, 4), 0);
    }

    @Test
    public void divisionRoundsAndZeroThrows() {
        // A non-terminating quotient is rounded to a fixed precision rather than throwing;
        // dividing by zero does throw.
        assertEquals("0.3333333333333333333333333333333333", BigDecimalHelper.divideOperation(1, 3).toPlainString());
        assertThrows(ArithmeticException.class, () -> BigDecimalHelper.divide(1, 0));
    }

    @Test
    public void parsingAndRounding() {
        // Whitespace inside the number is ignored, and an empty string gives 0.
        assertEquals(1234L, BigDecimalHelper.format("1 234"));
        assertEquals(0L, BigDecimalHelper.format(""));
        assertEquals(0, BigDecimalHelper.format("abc"));
        assertEquals(new BigDecimal("2.35"), BigDecimalHelper.format(2.345, 2, RoundingMode.HALF_UP));
    }

    @Test
    public void amountsAndCurrency() {
        // Sets the JVM default locale to US so grouping uses commas; it stays set for later tests
        // in the same JVM.
        Locale.setDefault(Locale.US);
        assertEquals("1,234.50", BigDecimalHelper.formatAmount(1234.5, 2, RoundingMode.HALF_UP));
        assertEquals("$", BigDecimalHelper.getCurrencySymbol(Locale.US));
    }
}
