// Stand-in for the platform's AttConfirmDataStatusEnum: the data status of an attendance confirmation record
// (`wtp_attconfirmrecord.datastatus`).
package kd.wtc.wtp.common.enums.attconfirm;

public enum AttConfirmDataStatusEnum {
    VALID("1"), INVALID("0");

    private final String code;

    AttConfirmDataStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static AttConfirmDataStatusEnum fromCode(String code) {
        for (AttConfirmDataStatusEnum each : values()) {
            if (each.code.equals(code)) {
                return each;
            }
        }
        return null;
    }
}
