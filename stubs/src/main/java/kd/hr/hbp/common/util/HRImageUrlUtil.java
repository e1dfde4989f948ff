// Stand-in for the platform's HRImageUrlUtil: a stored image path as a full URL under a fixed base URL.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class HRImageUrlUtil {
    private static final String BASE_URL = "http://localhost/";

    public static String getImageFullUrl(String path) {
        return path.startsWith("http") ? path : BASE_URL + StringUtils.removeStart(path, "/");
    }
}
