/*
 * Date helpers: formatting an instant in a chosen zone, and counting calendar days between two
 * instants in the default zone.
 */
package app.launch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String format(long millis, String pattern, TimeZone timeZone) {
        // Locale.ENGLISH keeps month and day names the same whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    /**
     * 两个时间点之间相差的自然日数（本地时区）
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        // Rounding absorbs 23- and 25-hour days at daylight-saving changes; for example, 23:00 on
        // one day to 01:00 two days later gives 2.
        return (int) Math.round((startOfDay(toMillis) - startOfDay(fromMillis)) / 86400000d);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
