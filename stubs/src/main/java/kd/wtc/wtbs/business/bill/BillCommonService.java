// Stand-in for the platform's BillCommonService: the self-service apply forms' bill types, and whether an extension chose a form.
package kd.wtc.wtbs.business.bill;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.form.FormShowParameter;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEvent;

public class BillCommonService {
    public static final Map<String, WTCBillType> BILL_TYPE_MAP = new HashMap<>(8);
    private static final BillCommonService INSTANCE = new BillCommonService();

    static {
        BILL_TYPE_MAP.put("wtam_busitripselfbill", WTCBillType.TRAVEL);
        BILL_TYPE_MAP.put("wtabm_vaapplyself", WTCBillType.VACATION);
        BILL_TYPE_MAP.put("wtom_otbillself", WTCBillType.OVERTIME);
        BILL_TYPE_MAP.put("wtpm_supsignself", WTCBillType.SUPSIGN);
        BILL_TYPE_MAP.put("wts_swshiftbill", WTCBillType.SWSHIFT);
    }

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    public boolean hasFormId(BeforeShowApplyPageEvent event) {
        FormShowParameter parameter = event.getFormShowParameter();
        return parameter != null && StringUtils.isNotBlank(parameter.getFormId());
    }
}
