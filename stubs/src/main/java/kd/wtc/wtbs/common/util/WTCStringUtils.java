// Stand-in for the platform's WTCStringUtils: string joining and null-safe checks.
package kd.wtc.wtbs.common.util;

import org.apache.commons.lang3.StringUtils;

public class WTCStringUtils {
    /** "a,b,c" */
    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }

    /** 直接拼接，分隔符由数组元素自带 */
    public static String joinStr(String[] parts) {
        return String.join("", parts);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }
}
