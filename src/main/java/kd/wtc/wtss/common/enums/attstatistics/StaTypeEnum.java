/*
 * Turns a stored statistic type code into its constant; an unknown or null code gives null, so
 * callers must check the result before switching on it.
 */
package kd.wtc.wtss.common.enums.attstatistics;

// 团队统计类型：1 日统计，2 期间统计，3 定额统计（与 teamstatype 取值一致）
public enum StaTypeEnum {

    DAILY("1"),
    PERIOD("2"),
    QUOTA("3");

    private final String code;

    StaTypeEnum(String code) {
        this.code = code;
    }

    public static StaTypeEnum getStaTypeEnum(String code) {
        for (StaTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
