// Stand-in for the platform's StringUtils: the null-safe string methods of commons-lang3.
package kd.wtc.wtbs.common.util.third.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
