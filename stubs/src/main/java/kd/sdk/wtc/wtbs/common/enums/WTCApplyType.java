// Stand-in for the platform's WTCApplyType: a bill applied for oneself or for others.
package kd.sdk.wtc.wtbs.common.enums;

public enum WTCApplyType {
    SELF, OTHERS
}
