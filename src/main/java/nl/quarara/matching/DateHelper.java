/*
 * Static date and time conversions between Date objects and the text and integer layouts used in
 * the matching data: locale short dates, dd-MM-yyyy, yyyyMMdd, ddMMyy, MMyy and an HH:mm:ss clock.
 * Each Date-based method reads day, month and year through a fresh default Calendar and adds one
 * to Calendar's zero-based month. The parsing methods subtract that one again. Methods given a
 * null Date return an empty string. The string parsers return null, or the input unchanged, when
 * their length check fails. The class keeps no state, so calls can be made in any order.
 */
package nl.quarara.matching;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.quarara.matching.language.UserContext;

public abstract class DateHelper
{
    /**
     * Gives today's date in the user's short locale style by passing the current moment to format.
     */
    public static String getDate()
    {
        return format(Calendar.getInstance().getTime());
    }


    public static String format(Date date)
    {
        // The short style follows the locale from UserContext, so the same date can come out
        // differently for different users.
        return DateFormat.getDateInstance(DateFormat.SHORT, UserContext.getLocale()).format(date);
    }


    /**
     * dd-MM-yyyy
     */
    public static Date getDate(String value)
    {
        // An empty value yields null. Any other value needs two dashes with numeric parts between
        // them, or indexOf returns -1 and substring or parseInt throws.
        if (value.length() == 0)
        {
            return null;
        }
        // Starts from the current moment, so the hour, minute and second of now stay in the result
        // and only day, month and year are replaced. For example, "7-3-2024" sets day 7, month
        // index 2 and year 2024.
        Calendar cal = Calendar.getInstance();
        int i = value.indexOf('-');
        int day = Integer.parseInt(value.substring(0, i));
        cal.set(Calendar.DATE, day);
        int j = value.indexOf('-', i + 1);
        int month = Integer.parseInt(value.substring(i + 1, j));
        // Calendar months are zero-based, so month 3 is stored as 2.
        cal.set(Calendar.MONTH, month - 1);
        int year = Integer.parseInt(value.substring(j + 1));
        cal.set(Calendar.YEAR, year);
        return cal.getTime();
    }


    public static String getTime()
    {
        // Each field is zero-padded to two digits, so at 9:05:07 the result is "09:05:07".
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 10)
        {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(':');
        int minute = cal.get(Calendar.MINUTE);
        if (minute < 10)
        {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(':');
        int second = cal.get(Calendar.SECOND);
        if (second < 10)
        {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }
    
    /**
     * Converteer datum van formaat ddmmyy naar formaat yyyymmdd
     * @param date
     * format ddmmyy
     * @param eeuw
     * "1" voor 20yy, anders 19yy
     * @return
     * @throws Exception
     */
    public static int convertDateDDMMYYtoYYYYMMDD(int date, String eeuw) throws Exception
    {
        // Zero stands for no date and comes back as zero.
        if (date == 0)
        {
            return 0;
        }
        // The integer form loses a leading zero of the day, so five-digit values get it back.
        // 10523 becomes "010523", giving day "01" and month "05". With eeuw "1" the year is
        // "2023", so the result is 20230501.
        String d = date < 100000 ? "0"+date : ""+date;
        String dag = d.substring(0,2);
        String mnd = d.substring(2,4);
        String year = eeuw.equals("1") ? "20"+d.substring(4) : "19"+d.substring(4);
            
        return Integer.parseInt(year + mnd + dag);
    }
    
    /**
     * Converteer datum van formaat yyyymmdd naar formaat dd-mm-jjjj
     * @param date
     * format yyyymmdd
     * @return
     * @throws Exception
     */
    public static String convertDateYYYYMMDDtoDDMMYYYY(String date) throws Exception
    {
        // Anything that is not eight characters after trimming is returned as given. "20230501"
        // becomes "01-05-2023".
        if (date.trim().length() != 8)
        {
            return date;
        }
        return date.substring(6) + "-"
                + date.substring(4, 6) + "-"
                + date.substring(0, 4);
    }
    
    /**
     * Converteer datum naar formaat dd-mm-jjjj
     * @param date
     * @return
     * @throws Exception
     */
    public static String convertDatetoDDMMYYYY(Date date) throws Exception
    {
        if (date == null)
        {
            return "";
        }
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        int d = tmpCal.get(Calendar.DAY_OF_MONTH);
        int m = tmpCal.get(Calendar.MONTH) + 1;
        
        // Day and month are padded to two digits and the year is written in full, so 1 May 2023
        // gives "01-05-2023".
        return (d < 10 ? "0" : "")   
             + d + "-" 
             + (m < 10 ? "0" : "")   
             + m + "-" 
             + tmpCal.get(Calendar.YEAR);
    }


    public static String convertDateToStringYYYYMMDD(Date date) throws Exception
    {
        if (date == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        int y = tmpCal.get(Calendar.YEAR);
        int m = tmpCal.get(Calendar.MONTH) + 1;
        int d = tmpCal.get(Calendar.DAY_OF_MONTH);
        // 1 May 2023 gives "20230501", the layout that convertStringYYYYMMDDtoDate reads back.
        sb.append(y);
        sb.append(m < 10 ? "0" : "");
        sb.append(m);
        sb.append(d < 10 ? "0" : "");
        sb.append(d);
        return sb.toString();
    }


    public static Date convertStringYYYYMMDDtoDate(String date) throws Exception
    {
        // A null value or one of the wrong length yields null. As in getDate(String), the time of
        // day in the result comes from the current moment.
        if (date == null || date.trim().length() != 8)
            return null;
            
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        tmpCal.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) -1);
        tmpCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6)));
        return tmpCal.getTime();        
    }


    public static String convertDateToStringDDMMYY(Date date) throws Exception
    {
        if (date == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        int y = tmpCal.get(Calendar.YEAR);
        int m = tmpCal.get(Calendar.MONTH) + 1;
        int d = tmpCal.get(Calendar.DAY_OF_MONTH);
        sb.append(d < 10 ? "0" : "");
        sb.append(d);
        sb.append(m < 10 ? "0" : "");
        sb.append(m);
        // Drops the first two year digits, so 2023 becomes "23" and 1 May 2023 gives "010523".
        sb.append(String.valueOf(y).substring(2));
        return sb.toString();
    }


    public static String getPeriodMMYY(Date date) throws Exception
    {
        if (date == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        int y = tmpCal.get(Calendar.YEAR);
        int m = tmpCal.get(Calendar.MONTH) + 1;
        sb.append(m < 10 ? "0" : "");
        sb.append(m);
        // May 2023 gives "0523".
        sb.append(String.valueOf(y).substring(2));
        return sb.toString();
    }
}
