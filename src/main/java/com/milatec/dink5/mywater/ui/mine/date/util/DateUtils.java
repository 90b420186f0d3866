/*
 * Calendar helper for pickers that need a month's length.
 */
package com.milatec.dink5.mywater.ui.mine.date.util;

import java.util.Calendar;

public class DateUtils {
    /**
     * Days of a month, month counted 1 to 12.
     */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year and month set here decide the
        // range.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
