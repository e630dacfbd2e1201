/*
 * Exercises the static TextHelper string utilities under Robolectric, so Uri, SpannableString,
 * TextView and the clipboard service work without a device. Each test stands alone: it feeds in
 * edge-case inputs and asserts exact outputs. These expected strings fix the helper's behaviour
 * for blanks, joining, validation, masking, hashing, query parsing, currency sizing and clipboard
 * copying.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    /**
     * Robolectric supplies the application context that backs the TextView and the clipboard
     * calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptinessAndJoining() {
        assertTrue(TextHelper.isEmpty(null));
        assertTrue(TextHelper.isEmpty("   "));
        // The literal text "null" also counts as empty for isEmptyOrNull, not just a null or blank
        // value.
        assertTrue(TextHelper.isEmptyOrNull("null"));

        assertEquals("a,b,c", TextHelper.joinString(Arrays.asList("a", "b", "c")));
        // An empty list joins to the empty string, with no stray separator.
        assertEquals("", TextHelper.joinString(new ArrayList<>()));
    }

    @Test
    public void htmlAndSpans() {
        // Tags are dropped and the entity is decoded, so only the plain characters remain.
        assertEquals("x¥", TextHelper.fromHtml("<b>x</b>&yen;").toString());

        // Both the literal "abc" and the regex "\\d+" get coloured: "abc" matches at 0 and 6 and
        // "123" once, which gives three spans.
        SpannableString text = TextHelper.setTextSpannable("abc123abc", Color.RED, "abc", "\\d+");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        // Index 1 is the second "abc", so both "abc" spans come before the digits' span in the
        // returned array.
        assertEquals(6, text.getSpanStart(spans[1]));
        assertEquals(Color.RED, spans[2].getForegroundColor());
    }

    @Test
    public void checksAddressesNumbersNamesAndIdCards() {
        // The inner space does not cause a rejection, while "a@b", with no dot after the @, is
        // rejected.
        assertTrue(TextHelper.isEmail("a.b @example.com"));
        assertFalse(TextHelper.isEmail("a@b"));

        // Spaces inside the number are ignored; ten digits, or a letter in the eleventh place,
        // fail.
        assertTrue(TextHelper.isMobile("138 0013 8000"));
        assertFalse(TextHelper.isMobile("1380013800"));
        assertFalse(TextHelper.isMobile("1380013800a"));

        assertTrue(TextHelper.isChinese("张三"));
        // A middle dot between Chinese characters passes, but a leading dot does not.
        assertTrue(TextHelper.isChinese("阿·木"));
        assertFalse(TextHelper.isChinese("·张"));

        // Eighteen characters ending in a lowercase x pass; sixteen digits fail.
        assertTrue(TextHelper.isIdCard("11010119900101123x"));
        assertFalse(TextHelper.isIdCard("1101011990010112"));
    }

    @Test
    public void masksKeepTheEnds() {
        // The spaced number is first compacted to 11 digits, then the first 3 and last 2 are kept
        // and the 6 between become asterisks.
        assertEquals("138******00", TextHelper.hideMobileNumber("138 0013 8000"));
        // Input too short to mask comes back unchanged.
        assertEquals("12345", TextHelper.hideMobileNumber("12345"));
        // Only the first character of the name survives; each later one becomes an asterisk.
        assertEquals("张**", TextHelper.hideRealName("张三丰"));
        // Of 18 characters, the first 5 and last 2 are kept and 11 are masked; 7 characters come
        // back unchanged, and null gives "".
        assertEquals("11010***********3X", TextHelper.hideIdCardNumber("11010119900101123X"));
        assertEquals("1234567", TextHelper.hideIdCardNumber("1234567"));
        assertEquals("", TextHelper.hideIdCardNumber(null));
    }

    @Test
    public void hexDigestAndUriParameters() {
        // Each byte becomes two uppercase hex digits, read as unsigned (-1 is FF, -128 is 80),
        // joined by colons.
        assertEquals("0A:FF:80", TextHelper.byte2HexFormatted(new byte[] { 0x0A, -1, -128 }));
        // The digest comes back as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextHelper.toMD5("abc"));

        Map<String, String> params = TextHelper.getUriParameters(
                Uri.parse("https://game.example/pay?a=1&b=2=3&flag&=x&&a=4&c=%E4%B8%AD"));
        // Keys keep the order they first appear in; the nameless "=x" pair and the empty "&&"
        // segment are dropped.
        assertEquals(Arrays.asList("a", "b", "flag", "c"), new ArrayList<>(params.keySet()));
        // A repeated key keeps its first position but takes the last value.
        assertEquals("4", params.get("a"));
        // Only the first "=" splits name from value.
        assertEquals("2=3", params.get("b"));
        assertEquals("", params.get("flag"));
        // Percent-encoded UTF-8 values are decoded.
        assertEquals("中", params.get("c"));
        assertTrue(TextHelper.getUriParameters(Uri.parse("https://game.example/pay")).isEmpty());
    }

    @Test
    public void theCurrencySymbolIsSmallerThanTheAmount() {
        TextView view = new TextView(context);
        // A 40 px text size makes the span sizes below checkable in pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        String symbol = BigDecimalHelper.getCurrencySymbol();

        TextHelper.setTextCurrencyAmount(view, "12.50");
        Spanned text = (Spanned) view.getText();
        assertEquals(symbol + "12.50", text.toString());
        AbsoluteSizeSpan[] sizes = text.getSpans(0, 1, AbsoluteSizeSpan.class);
        // The symbol span is 26 px against 40 px text, a ratio of 0.65.
        assertEquals(26, sizes[0].getSize());
        // The digits keep the view's own 40 px size.
        assertEquals(40, text.getSpans(text.length() - 1, text.length(), AbsoluteSizeSpan.class)[0].getSize());

        TextHelper.setTextCurrencyAmount(view, " ");
        // A blank amount renders as the symbol followed by 0.00.
        assertEquals(symbol + "0.00", view.getText().toString());
    }

    @Test
    public void copiesToTheClipboardAndClearsIt() {
        // A one-element array lets the lambda record the callback.
        boolean[] copied = new boolean[1];
        // Blank text is not copied: the callback does not run and the clipboard stays empty.
        TextHelper.plainText(context, "  ", () -> copied[0] = true);
        assertFalse(copied[0]);
        assertFalse(TextHelper.hasPrimaryClip(context));

        TextHelper.plainText(context, "invite code", () -> copied[0] = true);
        assertTrue(copied[0]);
        assertEquals("invite code", TextHelper.getClipboardText(context).toString());

        TextHelper.clearClipboard(context);
        assertFalse(TextHelper.hasPrimaryClip(context));
        // Once cleared, the clipboard text reads as "" rather than null.
        assertEquals("", TextHelper.getClipboardText(context));
    }
}
