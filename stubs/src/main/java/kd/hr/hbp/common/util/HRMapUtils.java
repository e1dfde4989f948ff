// Stand-in for the platform's HRMapUtils: null-safe map checks (commons-collections4).
package kd.hr.hbp.common.util;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class HRMapUtils {
    public static boolean isEmpty(Map<?, ?> map) {
        return MapUtils.isEmpty(map);
    }
}
