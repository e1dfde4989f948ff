/*
 * Singleton that finds the attendance confirmation record covering a date. getAttConfirmWithDate
 * queries one wtp_attconfirmrecord row whose attfile is among the given file boids and whose
 * startdate and enddate both include the date. It then copies the row's id and turns its status
 * and datastatus codes into enums with fromCode.
 */
package kd.wtc.wtss.business.attstatistics;

import java.util.Date;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;

public class AttConfirmServiceHelper {

    private static final AttConfirmServiceHelper INSTANCE = new AttConfirmServiceHelper();
    private static final HRBaseServiceHelper CONFIRM_HELPER = new HRBaseServiceHelper("wtp_attconfirmrecord");

    private AttConfirmServiceHelper() {
    }

    public static AttConfirmServiceHelper instance() {
        return INSTANCE;
    }

    // 这些档案中考勤期间包含该日期的考勤确认记录，无则 null
    public AttConfirmRecordModel getAttConfirmWithDate(Set<Long> attFileBoIds, Date date) {
        DynamicObject row = CONFIRM_HELPER.queryOne("id,status,datastatus", new QFilter[]{
                new QFilter("attfile", "in", attFileBoIds), new QFilter("startdate", "<=", date), new QFilter("enddate", ">=", date)});
        // A missing row, for example when no period of these files contains the date, yields null
        // rather than an empty model.
        if (row == null) {
            return null;
        }
        AttConfirmRecordModel model = new AttConfirmRecordModel();
        model.setId(row.getLong("id"));
        model.setStatus(AttConfirmStatusEnum.fromCode(row.getString("status")));
        model.setDataStatus(AttConfirmDataStatusEnum.fromCode(row.getString("datastatus")));
        return model;
    }
}
