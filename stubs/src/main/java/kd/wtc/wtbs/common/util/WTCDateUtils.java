// Stand-in for the platform's WTCDateUtils: date parsing/formatting and day arithmetic (commons-lang3, default zone).
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class WTCDateUtils {
    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDate date) {
        return toDate(date.atStartOfDay());
    }

    /** 前一天 00:00:00 */
    public static Date getBeforeDate(Date date) {
        return getDayStart(addDays(date, -1));
    }

    public static Date getBeginDayOfYear(Date date) {
        return DateUtils.truncate(date, Calendar.YEAR);
    }

    /** 当年 12-31 23:59:59 */
    public static Date getEndDayOfYear(Date date) {
        return DateUtils.addSeconds(DateUtils.addYears(getBeginDayOfYear(date), 1), -1);
    }

    /** 解析失败或为 null 时返回 null */
    public static Date str2Date(String text, String pattern) {
        try {
            return parseDate(text, pattern);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String date2Str(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    /** 加减天数，保留时分秒 */
    public static Date getCustomDate(Date date, int days) {
        return addDays(date, days);
    }

    public static Date getDayStart(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("no date text", 0);
        }
        return DateUtils.parseDateStrictly(text, pattern);
    }
}
