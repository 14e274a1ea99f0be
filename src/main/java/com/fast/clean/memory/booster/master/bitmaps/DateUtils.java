/*
 * Formats dates with a caller-supplied pattern and names the current weekday as a three-letter
 * English code.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    public static String formatDate(Date date,String format){
        if(date==null)
            return "";
        // The pattern uses the default locale and time zone; a malformed pattern makes this
        // constructor throw IllegalArgumentException, while a null date returns "" before it is
        // reached.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }
    //get the weekday of today in English formatted
    public static String getWeekdayAbbreviation(){
        String weekday = "";
        Calendar calendar = Calendar.getInstance();
        // The weekday follows the device's default time zone; all seven constants have a case, so
        // the empty initial value is only returned for a value outside them.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                weekday = "SUN";
                break;

            case Calendar.MONDAY:
                weekday = "MON";
                break;

            case Calendar.TUESDAY:
                weekday = "TUE";
                break;

            case Calendar.WEDNESDAY:
                weekday = "WED";
                break;
            case Calendar.THURSDAY:
                weekday = "THU";
                break;

            case Calendar.FRIDAY:
                weekday = "FRI";
                break;

            case Calendar.SATURDAY:
                weekday = "SAT";
                break;

        }

        return weekday;
    }
}
