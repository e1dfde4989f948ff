// Stand-in for the platform's WTCBillType: the attendance bill types.
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCBillType {
    TRAVEL, VACATION, OVERTIME, SUPSIGN, SWSHIFT
}
