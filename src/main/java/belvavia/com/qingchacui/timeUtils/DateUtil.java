/*
 * Turns the server's date text into a Date, read in the device's time zone, and a Date into epoch
 * milliseconds; text in any other shape throws ParseException.
 */
package belvavia.com.qingchacui.timeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Reads the server's "yyyy-MM-dd HH:mm:ss".
     */
    public static Date parseStringToDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
    }

    public static long parseDateToMillisecond(Date date) {
        return date.getTime();
    }
}
