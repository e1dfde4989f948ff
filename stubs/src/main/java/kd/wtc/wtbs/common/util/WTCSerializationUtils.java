// Stand-in for the platform's WTCSerializationUtils: JSON text through fastjson.
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

public class WTCSerializationUtils {
    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
