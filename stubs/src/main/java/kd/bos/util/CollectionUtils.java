// Stand-in for the platform's util CollectionUtils: null-safe emptiness check handed on to commons-collections4.
package kd.bos.util;

import java.util.Collection;

public class CollectionUtils {
    private CollectionUtils() {}

    public static boolean isNotEmpty(Collection<?> collection) {
        return org.apache.commons.collections4.CollectionUtils.isNotEmpty(collection);
    }
}
