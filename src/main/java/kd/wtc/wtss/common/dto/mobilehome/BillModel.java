/*
 * Groups the bill lines of one bill type for a day, with the type's display name and its code.
 * AttRecordModel keeps a list of these as its details, and billList stays null until set.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.List;

public class BillModel {

    private String billType;
    private String billTypeCode;
    private List<BillDetailModel> billList;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getBillTypeCode() {
        return billTypeCode;
    }

    public void setBillTypeCode(String billTypeCode) {
        this.billTypeCode = billTypeCode;
    }

    public List<BillDetailModel> getBillList() {
        return billList;
    }

    public void setBillList(List<BillDetailModel> billList) {
        this.billList = billList;
    }
}
