// Stand-in for the platform's BillTypeEnum: only the shift-swap bill type and its display name.
package kd.wtc.wtbs.common.enums.bill;

public enum BillTypeEnum {
    ADJUSTMENTBILL("调班单");

    private final String billName;

    BillTypeEnum(String billName) {
        this.billName = billName;
    }

    public String getBillName() {
        return billName;
    }
}
