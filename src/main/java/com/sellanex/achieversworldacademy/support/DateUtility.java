package com.sellanex.achieversworldacademy.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions. Lecture times are "HH:mm" (24 hours), as the timetable stores them.
 */
public class DateUtility {

    /** Date and time of a "MM/dd/yyyy" date (any separator) and a "HH:mm" time. */
    public static Date getDateFromString(String date, String separator, String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("MM" + separator + "dd" + separator + "yyyy HH:mm", Locale.ENGLISH);
        return format.parse(date + " " + time);
    }

    /** The day of the current week (Sunday to Saturday) with that weekday name, or today. */
    public static Date getDateFromWeekdayName(String weekday_name) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            Calendar other = (Calendar) calendar.clone();
            other.set(Calendar.DAY_OF_WEEK, day);
            if (format.format(other.getTime()).equalsIgnoreCase(weekday_name))
                return other.getTime();
        }
        return calendar.getTime();
    }

    public static String getDateStringMMDDYYYY(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date);
    }

    /** A number rounded to two decimals, without trailing zeros; other text as it is. */
    public static String getRoundedValue(String value) {
        try {
            double rounded = Math.round(Double.parseDouble(value) * 100) / 100.0;
            if (rounded == Math.rint(rounded))
                return String.valueOf((long) rounded);
            return String.valueOf(rounded);
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
