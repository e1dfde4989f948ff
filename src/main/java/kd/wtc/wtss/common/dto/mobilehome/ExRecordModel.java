/*
 * Builds one abnormality from a string map and works out which handling options it offers. The
 * constructor reads the type, the status text and the punch point. When handling is allowed and a
 * process list exists, it then turns each comma-separated process id into an option. There are no
 * setters.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.enums.ExTypeIdMappingEnum;

// 一条非打卡类异常（filtertype 不为 1）及其可用的处理方式
public class ExRecordModel {

    private String exType;
    private String status;
    private String punchCardPoint;
    private List<AbnormalDealMethodModel> abnormalDealMethods = new ArrayList<>();

    public ExRecordModel(Map<String, String> exInfo, boolean isCanDealAbnormal, Map<String, SelectedBillConf> billId2ConfMap) {
        exType = exInfo.get("exType");
        // The status is derived from the type id, so an id outside the four mapped ones leaves it
        // null.
        status = ExTypeIdMappingEnum.getDesc(exType);
        punchCardPoint = exInfo.get("punchcardPoint");
        String exProcess = exInfo.get("exProcess");
        // Returning here leaves abnormalDealMethods as an empty list, not null.
        if (!isCanDealAbnormal || exProcess == null) {
            return;
        }
        // 处理方式：预置处理方式或已配置的单据
        for (String process : exProcess.split(",")) {
            AbnormalDealMethodModel method = new AbnormalDealMethodModel();
            // billId2ConfMap must be non-null on this path, because get is called for every
            // process before the preset check.
            SelectedBillConf conf = billId2ConfMap.get(process);
            if (AbnormalDealMethodModel.APPLY_ID_NAME_MAP.containsKey(process)) {
                method.setAbnormalMethodMethod(process);
            } else if (conf != null) {
                method.setId(conf.getNumber());
                method.setValue(conf.getName());
            } else {
                continue;
            }
            abnormalDealMethods.add(method);
        }
    }

    public String getExType() {
        return exType;
    }

    public String getStatus() {
        return status;
    }

    public String getPunchCardPoint() {
        return punchCardPoint;
    }

    public List<AbnormalDealMethodModel> getAbnormalDealMethods() {
        return abnormalDealMethods;
    }
}
