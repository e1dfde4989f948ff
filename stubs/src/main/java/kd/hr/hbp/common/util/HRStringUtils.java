// Stand-in for the platform's HRStringUtils: the null-safe string checks of commons-lang3 (equals, isEmpty, isNotEmpty).
package kd.hr.hbp.common.util;

public class HRStringUtils extends org.apache.commons.lang3.StringUtils {
}
