/*
 * Robolectric tests that pin how StringUtils handles blank input, phone and mail checks, number
 * formatting and parsing, and the purchase word shown for each meter type. The last test reads
 * those words through the application Context.
 */
package com.seltaza.igas.utils;

import android.content.Context;

import com.seltaza.igas.enums.MeterTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void blankInput() {
        // Blank means null or only whitespace: a string with any visible character is not empty.
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty("  "));
        assertFalse(StringUtils.isEmpty(" a "));
        // trimNull gives the fallback for blank text and the trimmed text otherwise.
        assertEquals("x", StringUtils.trimNull(" \t", "x"));
        assertEquals("a", StringUtils.trimNull(" a "));
        // trimNumNull gives -- only for an empty string; a lone space comes back unchanged, so it
        // does not trim first as trimNull does.
        assertEquals("--", StringUtils.trimNumNull(""));
        assertEquals(" ", StringUtils.trimNumNull(" "));
    }

    @Test
    public void phoneAndMailPatterns() {
        // A valid phone number is exactly 11 digits starting with 1; ten or twelve digits, or a
        // leading 2, fail.
        assertTrue(StringUtils.istelphonenum("13800138000"));
        assertFalse(StringUtils.istelphonenum("23800138000"));
        assertFalse(StringUtils.istelphonenum("1380013800"));
        assertFalse(StringUtils.istelphonenum("138001380001"));
        assertTrue(StringUtils.ismail("wang.li@mail.example.com"));
        // A bracketed IP address is accepted as the domain, while a domain with no dot or a local
        // part with a space is refused.
        assertTrue(StringUtils.ismail("a@[10.0.0.1]"));
        assertFalse(StringUtils.ismail("a@b"));
        assertFalse(StringUtils.ismail("a b@c.com"));
    }

    @Test
    public void formattingAndParsing() {
        // The default locale is set to US so that formatted numbers use a dot as the decimal
        // separator.
        Locale.setDefault(Locale.US);
        assertEquals("12", StringUtils.getIntStr("12.99"));
        // getIntStr keeps the text before the first dot: 12.99 gives 12, .5 gives an empty string,
        // and 7 with no dot stays 7.
        assertEquals("", StringUtils.getIntStr(".5"));
        assertEquals("7", StringUtils.getIntStr("7"));
        // 3.456 rounds up to 3.46, and text that is not a number, even a blank one, formats as
        // 0.00.
        assertEquals("3.46", StringUtils.formatDot2("3.456"));
        assertEquals("0.00", StringUtils.formatDot2("abc"));
        assertEquals("0.00", StringUtils.formatDot2(" "));
        assertEquals("2.50", StringUtils.formatDot2(2.5));
        // parseDouble trims before parsing, but parseInt does not: " 5" gives 0.
        assertEquals(1.5, StringUtils.parseDouble(" 1.5 "), 0);
        assertEquals(0, StringUtils.parseDouble("x"), 0);
        assertEquals(5, StringUtils.parseInt("5"));
        assertEquals(0, StringUtils.parseInt(" 5"));
        // The int is read low byte first: C0, A8, 01, 0A, which is 192, 168, 1, 10.
        assertEquals("192.168.1.10", StringUtils.intToIp(0x0A01A8C0));
    }

    @Test
    public void buyStringForEachMeterKind() {
        Context c = RuntimeEnvironment.getApplication();
        // IoT meter kinds get one word, IC kinds another, code meters a third, and mechanical
        // kinds a fourth.
        assertEquals("充值", StringUtils.getBuyString(MeterTypeEnum.IOTMETER, c));
        assertEquals("充值", StringUtils.getBuyString(MeterTypeEnum.SELTAZA_IOTMETER, c));
        assertEquals("购气", StringUtils.getBuyString(MeterTypeEnum.ICMETER, c));
        assertEquals("购气", StringUtils.getBuyString(MeterTypeEnum.SELTAZA_ICMETER, c));
        assertEquals("购买", StringUtils.getBuyString(MeterTypeEnum.CODEMETER, c));
        assertEquals("缴费", StringUtils.getBuyString(MeterTypeEnum.MECMETER, c));
        assertEquals("缴费", StringUtils.getBuyString(MeterTypeEnum.SELTAZA_MECMETER, c));
    }
}
