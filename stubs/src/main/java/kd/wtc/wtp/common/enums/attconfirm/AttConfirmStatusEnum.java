// Stand-in for the platform's AttConfirmStatusEnum: the confirmation status of an attendance confirmation record
// (`wtp_attconfirmrecord.status`).
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConfirmStatusEnum {
    UNCONFIRMED("A"), CONFIRMED("B"), DISSENT("C");

    private final String code;

    AttConfirmStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AttConfirmStatusEnum fromCode(String code) {
        for (AttConfirmStatusEnum each : values()) {
            if (each.code.equals(code)) {
                return each;
            }
        }
        return null;
    }
}
