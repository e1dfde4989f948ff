/*
 * Trims date-time strings for display and gives the start of yesterday.
 */
package kd.wtc.wtss.common.utils;

import java.util.Calendar;
import java.util.Date;
import org.apache.commons.lang3.StringUtils;

public class WTSSDateUtils {

    // yyyy-MM-dd HH:mm[:ss] -> yyyy-MM-dd HH:mm
    public static String getYYYYMMDDHHMM(String dateTime) {
        // Keeps the first 16 characters, so a stamp with seconds loses ":ss". Shorter input comes
        // back whole, and null stays null.
        return StringUtils.left(dateTime, 16);
    }

    // yyyy-MM-dd HH:mm[:ss] 或 HH:mm[:ss] -> HH:mm
    public static String getNeedTime(String dateTime) {
        // Takes the part after the first space if there is one, then its first 5 characters: "...
        // 09:12:30" gives "09:12", "18:05" stays "18:05", and null gives null.
        return StringUtils.left(StringUtils.contains(dateTime, ' ') ? StringUtils.substringAfter(dateTime, " ") : dateTime, 5);
    }

    // 昨天零点：最近一个已结束的考勤日
    public static Date getLastDate() {
        // Calendar.getInstance uses the JVM default time zone, so midnight is measured in the
        // server's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
