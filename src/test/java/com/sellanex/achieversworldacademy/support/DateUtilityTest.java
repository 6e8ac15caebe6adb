/*
 * Checks two DateUtility features: turning a weekday name into a date that keeps that weekday and
 * gets a clock time attached, and rounding numeric strings.
 */
package com.sellanex.achieversworldacademy.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilityTest {

    @Test
    public void lectureTimeOfAWeekdayOfThisWeek() throws Exception {
        Date tuesday = DateUtility.getDateFromWeekdayName("Tuesday");
        assertEquals("Tuesday", new SimpleDateFormat("EEEE").format(tuesday));
        String day = DateUtility.getDateStringMMDDYYYY(tuesday);
        // The MM/dd/yyyy string goes back in with its separator and a 24-hour time, and the format
        // check proves both come out unchanged.
        Date start = DateUtility.getDateFromString(day, "/", "13:45");
        assertEquals(day + " 13:45", new SimpleDateFormat("MM/dd/yyyy HH:mm").format(start));
    }

    @Test
    public void roundedValues() {
        // Expected results: a half rounds up at two decimals, a whole value loses its fraction,
        // and empty input stays empty.
        assertEquals("12.35", DateUtility.getRoundedValue("12.345"));
        assertEquals("80", DateUtility.getRoundedValue("80.0"));
        assertEquals("", DateUtility.getRoundedValue(""));
    }
}
