// Stand-in for the platform's WTCDynamicObjectUtils: base-data reference ids of a row.
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

public class WTCDynamicObjectUtils {
    /** 引用对象的 id，或直接存的 id；无则 0 */
    public static long getBaseDataId(DynamicObject row, String property) {
        return row.getLong(property);
    }
}
