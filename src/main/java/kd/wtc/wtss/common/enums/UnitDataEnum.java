/*
 * Maps a one-letter unit code to its localized unit text.
 */
package kd.wtc.wtss.common.enums;

import kd.bos.dataentity.resource.ResManager;

// 统计来源的单位：A 天，B 小时，C 分钟，D 次
public enum UnitDataEnum {

    DAY("A", "天"),
    HOUR("B", "小时"),
    MINUTE("C", "分钟"),
    TIMES("D", "次");

    private final String code;
    private final String desc;

    UnitDataEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    // 单位显示文本，未知单位返回 ""
    public static String getRetDesc(String code) {
        for (UnitDataEnum unit : values()) {
            // unit.code is never null, so a null code falls through to the empty string.
            if (unit.code.equals(code)) {
                // Keys come from the ordinal, DAY with suffix 0 through TIMES with suffix 3, so
                // moving a constant changes its key.
                return ResManager.loadKDString(unit.desc, "UnitDataEnum_" + unit.ordinal(), "wtc-wtss-common");
            }
        }
        return "";
    }
}
