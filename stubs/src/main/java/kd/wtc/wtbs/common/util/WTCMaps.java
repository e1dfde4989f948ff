// Stand-in for the platform's WTCMaps: null-safe map check (commons-collections4).
package kd.wtc.wtbs.common.util;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class WTCMaps {
    public static boolean isEmpty(Map<?, ?> map) {
        return MapUtils.isEmpty(map);
    }
}
