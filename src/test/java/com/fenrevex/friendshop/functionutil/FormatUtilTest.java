/*
 * Checks FormatUtil's money and count-down texts for sample inputs.
 */
package com.fenrevex.friendshop.functionutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The money and time texts of the order screens. */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void moneyKeepsTwoDecimalsAndEmptyStaysEmpty() {
        assertEquals("12.46", FormatUtil.formatMoney("12.456"));
        // formatPrice drops zero decimals, formatAmount groups thousands, and null or unparsable
        // input gives an empty text.
        assertEquals("8", FormatUtil.formatPrice("8.00"));
        assertEquals("12,345.6", FormatUtil.formatAmount("12345.6"));
        assertEquals("", FormatUtil.formatMoney(null));
        assertEquals("", FormatUtil.formatMoney("abc"));
    }

    @Test
    public void countDownReadsSecondsLeft() {
        assertEquals("45 秒", FormatUtil.formatCountDown("45"));
        // 90061 seconds is 86400 (1 day) + 3600 (1 hour) + 61 (1 minute, 1 second); the leftover
        // second is not shown.
        assertEquals("1 天 1 时 1 分", FormatUtil.formatCountDown("90061"));
    }
}
