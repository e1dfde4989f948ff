// Stand-in for the platform's StringUtils: null-safe string helpers handed on to commons-lang3.
package kd.bos.dataentity.utils;

import org.apache.commons.lang3.Strings;

public class StringUtils {
    private StringUtils() {}

    public static boolean isEmpty(String str) {
        return org.apache.commons.lang3.StringUtils.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isBlank(str);
    }

    public static boolean equals(String a, String b) {
        return Strings.CS.equals(a, b);
    }

    public static int indexOf(String str, String search) {
        return Strings.CS.indexOf(str, search);
    }

    public static String substring(String str, int start, int end) {
        return org.apache.commons.lang3.StringUtils.substring(str, start, end);
    }

    public static String replace(String text, String search, String replacement) {
        return Strings.CS.replace(text, search, replacement);
    }
}
