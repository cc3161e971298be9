package net.dortato.zainmalonga.hrm.helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helper class to manipulate date and time
 */
public class DateHelper {
    /**
     * Gets the difference between two dates in days
     * @param startDate The start date in yyyy-MM-dd HH:mm:ss format
     * @param stopDate The stop date in yyyy-MM-dd HH:mm:ss format
     * @return long Represents difference between startDate and stopDate in days
     */
    public static long dateDiffInDays(String startDate, String stopDate)
    {
        // Computes start minus stop, so the result is positive when startDate is later. Null or
        // unparseable input makes the parser return null, and Calendar.setTime(null) then throws.
        // The catch leaves 0 in that case, which looks the same as equal dates.
        long result = 0;
        try
        {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(parseDateFromDBDateTimeStringFormat(startDate));
            cal2.setTime(parseDateFromDBDateTimeStringFormat(stopDate));
            long milis1 = cal1.getTimeInMillis();
            long milis2 = cal2.getTimeInMillis();
            long diff = milis1 - milis2;
            // There are 86,400,000 ms in a day, and the int product fits. Division truncates
            // toward zero, so 47 hours gives 1 and -47 hours gives -1.
            result = diff/(24*60*60*1000);
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Gets the difference between two dates in hours
     * @param startDate The start date in yyyy-MM-dd HH:mm:ss format
     * @param stopDate The stop date in yyyy-MM-dd HH:mm:ss format
     * @return long Represents difference between startDate and stopDate in hours
     */
    public static long dateDiffInHours(String startDate, String stopDate)
    {
        // Same sign and zero-on-failure rules as dateDiffInDays; 90 minutes apart gives 1.
        long result = 0;
        try
        {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(parseDateFromDBDateTimeStringFormat(startDate));
            cal2.setTime(parseDateFromDBDateTimeStringFormat(stopDate));
            long milis1 = cal1.getTimeInMillis();
            long milis2 = cal2.getTimeInMillis();
            long diff = milis1 - milis2;
            result = diff/(60*60*1000);
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Gets the difference between two dates in min
     * @param startDate The start date in yyyy-MM-dd HH:mm:ss format
     * @param stopDate The stop date in yyyy-MM-dd HH:mm:ss format
     * @return long Represents difference between startDate and stopDate in min
     */
    public static long dateDiffInMin(String startDate, String stopDate)
    {
        // Same rules; 119 seconds apart gives 1.
        long result = 0;
        try
        {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(parseDateFromDBDateTimeStringFormat(startDate));
            cal2.setTime(parseDateFromDBDateTimeStringFormat(stopDate));
            long milis1 = cal1.getTimeInMillis();
            long milis2 = cal2.getTimeInMillis();
            long diff = milis1 - milis2;
            result = diff/(60*1000);
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Gets the difference between two dates in seconds
     * @param startDate The start date in yyyy-MM-dd HH:mm:ss format
     * @param stopDate The stop date in yyyy-MM-dd HH:mm:ss format
     * @return long Represents difference between startDate and stopDate in seconds
     */
    public static long dateDiffInSeconds(String startDate, String stopDate)
    {
        // Same rules. The input strings carry whole seconds only, so this division is exact.
        long result = 0;
        try
        {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(parseDateFromDBDateTimeStringFormat(startDate));
            cal2.setTime(parseDateFromDBDateTimeStringFormat(stopDate));
            long milis1 = cal1.getTimeInMillis();
            long milis2 = cal2.getTimeInMillis();
            long diff = milis1 - milis2;
            result = diff/(1000);
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Gets the locale string date
     * @param date The date to be displayed
     * @return string A display the locale string date of the passed date
     */
    public static String displayDate(Date date)
    {
        // A null date yields null, not an empty string. The device default locale and default
        // style are used.
        String result = null;
        if(date!=null)
        {
            DateFormat dateFormat = SimpleDateFormat.getDateInstance();

            //Displays the locale string date of passedDate
            result = dateFormat.format(date);
        }

        return result;
    }

    /**
     * Gets the locale string date and time
     * @param date The date to be formatted
     * @return string A display the locale string date and time of the passed date
     */
    public static String displayDateTime(Date date)
    {
        // A null date yields null. Date and time use the device default locale.
        String result = null;
        if(date!=null)
        {
            DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance();

            //Displays the locale string date and time of passedDate
            result = dateTimeFormat.format(date);
        }

        return result;
    }

    /**
     * Gets the month and year of passed date
     * @param date The date to be formatted
     * @return string The month and year of the passed date in MM yyyy format
     */
    public static String displayMonthYear(Date date)
    {
        String result = null;
        if(date!=null)
        {
            // Gives a two-digit month, a space and a four-digit year. With only numeric fields,
            // the French locale changes nothing visible here.
            DateFormat monthAndYearFormat = new SimpleDateFormat("MM yyyy", Locale.FRANCE);

            //Displays the month and year of passedDate
            result = monthAndYearFormat.format(date);
        }

        return result;
    }

    /**
     * Gets a date in db datetime string format from Date instance
     * @param date The date to be formatted
     * @return string A db date and time in string format
     */
    public static String getDBStringDateTime(Date date)
    {
        String result = null;

        if(date!=null)
        {
            // Locale.US keeps ASCII digits whatever the device locale, so the string matches what
            // the parse methods below expect. The default time zone is used both here and when
            // parsing.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            result = simpleDateformat.format(date);
        }

        return result;
    }

    /**
     * Gets hours and min from millis
     * @param millis The millis combinated
     * @return hours min to be displayed
     */
    public static String getDaysHoursMinFromMillis(long millis)
    {
        // Hours are not wrapped at 24: 90,061,000 ms is 25 h 1 min 1 s and formats as "25H 01Min".
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = millis / (1000 * 60 * 60);

        String hourStr,minuteStr,secondStr;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = "" + hour;
        }

        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }

        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }

        final String transformedTime = hourStr + "H " + minuteStr + "Min";

        return transformedTime;
    }

    /**
     * Gets hours min sec from millis
     * @param millis The millis combinated
     * @return hours min sec to be displayed
     */
    public static String getDaysHoursMinSecFromMillis(long millis)
    {
        // Same split as above; 90,061,000 ms gives "25H 01Min 01Sec". Values under 10 get one
        // leading zero.
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = millis / (1000 * 60 * 60);

        String hourStr,minuteStr,secondStr;
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = "" + hour;
        }

        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }

        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }

        final String transformedTime = hourStr + "H " + minuteStr + "Min " + secondStr + "Sec";

        return transformedTime;
    }

    /**
     * Parses a Date from a string in db date format
     * @param date The string in yyyy-MM-dd format
     * @return Date The parsed date, or null if parsing fails
     */
    public static Date parseDateFromDBDateStringFormat(String date)
    {
        try
        {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Parsing is lenient and stops after the pattern, so month 13 rolls into the next year
            // and a trailing time part is ignored.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date resultDate = simpleDateformat.parse(date);

            return resultDate;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Parses a Date from a string in db datetime format
     * @param dateTime The string in yyyy-MM-dd HH:mm:ss format
     * @return Date The parsed date and time, or null if parsing fails
     */
    public static Date parseDateFromDBDateTimeStringFormat(String dateTime)
    {
        try
        {
            // Null or non-matching input returns null, which the dateDiff methods turn into a 0
            // result.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date resultDateTime = simpleDateformat.parse(dateTime);

            return resultDateTime;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
