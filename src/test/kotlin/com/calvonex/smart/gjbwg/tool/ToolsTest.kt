package com.calvonex.smart.gjbwg.tool

import org.junit.Assert.assertEquals
import org.junit.Test

class ToolsTest {

    @Test
    fun bookingCalendarDatesAlignOnWeeksAndCrossMonthsAndYears() {
        // Sunday is 1 and goes in the seventh column; Tuesday 2020-06-30 starts its week on Monday the 29th
        assertEquals(1, DateUtils.getWeekNum("2020-07-05"))
        assertEquals(3, DateUtils.getWeekNum("2020-06-30"))
        assertEquals("2020-06-29", DateUtils.getDay("2020-06-30", -1))
        assertEquals("2021-01-13", DateUtils.getDay("2020-12-31", 13))
    }

    @Test
    fun signingUsesLowerCaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"))
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Utils.md5("").toUpperCase())
    }
}
