// Stand-in for the platform's BeforeShowApplyPageEvent: lets an extension replace the apply page about to be shown.
package kd.sdk.wtc.wtss.business.homepage;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.FormShowParameter;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;

public class BeforeShowApplyPageEvent {
    private final WTCBillType billType;
    private final WTCApplyType applyType;
    private final FormShowParameter formShowParameter;

    public BeforeShowApplyPageEvent(WTCBillType billType, WTCApplyType applyType, BillShowParameter formShowParameter) {
        this.billType = billType;
        this.applyType = applyType;
        this.formShowParameter = formShowParameter;
    }

    public WTCBillType getBillType() {
        return billType;
    }

    public WTCApplyType getApplyType() {
        return applyType;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
