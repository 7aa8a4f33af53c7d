/*
 * Checks that getEndDate turns a yyyy-MM month into its last day, including century leap years:
 * 2024 and 2000 have a 29th of February, while 2023 and 1900 end on the 28th.
 */
package com.seltaza.igas.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ToolUtilsTest {

    @Test
    public void endDateIsTheMonthsLastDay() {
        assertEquals("2024-02-29", ToolUtils.getEndDate("2024-02"));
        assertEquals("2023-02-28", ToolUtils.getEndDate("2023-02"));
        assertEquals("2000-02-29", ToolUtils.getEndDate("2000-02"));
        assertEquals("1900-02-28", ToolUtils.getEndDate("1900-02"));
        assertEquals("2026-04-30", ToolUtils.getEndDate("2026-04"));
        assertEquals("2026-12-31", ToolUtils.getEndDate("2026-12"));
    }
}
