/*
 * Maps a text exception type id to its localized card-status text by scanning the four constants
 * in declaration order.
 */
package kd.wtc.wtss.common.enums;

import kd.bos.dataentity.resource.ResManager;

// 异常类型 id -> 卡状态：1001 迟到，1002 早退，1003 缺卡，1004 旷工
public enum ExTypeIdMappingEnum {

    LATE("1001", "迟到"),
    EARLY("1002", "早退"),
    MISSING_CARD("1003", "缺卡"),
    ABSENT("1004", "旷工");

    private final String exType;
    private final String desc;

    ExTypeIdMappingEnum(String exType, String desc) {
        this.exType = exType;
        this.desc = desc;
    }

    // 卡状态文本，未知异常类型返回 null
    public static String getDesc(String exType) {
        for (ExTypeIdMappingEnum type : values()) {
            // type.exType is never null, so a null argument matches nothing and the method returns
            // null.
            if (type.exType.equals(exType)) {
                // The resource key is built from the ordinal, so LATE loads under suffix 0 and
                // ABSENT under 3; reordering the constants changes which key each text loads from.
                return ResManager.loadKDString(type.desc, "ExTypeIdMappingEnum_" + type.ordinal(), "wtc-wtss-common");
            }
        }
        return null;
    }
}
