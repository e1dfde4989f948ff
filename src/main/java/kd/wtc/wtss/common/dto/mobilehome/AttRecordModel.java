/*
 * Carries one attendance day for the mobile home page: the punch pairs for each shift segment, the
 * shift name and periods, bill details, and the abnormality flags with their handling options.
 * Every field is filled through a plain setter and nothing has an initializer, so each list reads
 * as null until the caller sets it. The nested types tie it to the card, bill, deal-method and
 * exception-record models in the same package.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.List;

// 某天的打卡记录
public class AttRecordModel {

    /**
     * The day this record describes, kept as text rather than a Date; the home page tests key and
     * filter records by this string.
     */
    private String date;
    private boolean abnormal;
    private String cardType;
    private List<CardRecordModel> cardRecord;
    /**
     * One display string per shift segment; the home page test expects a single "09:00-18:00"
     * entry for a standard shift.
     */
    private List<String> shiftPeriod;
    private String shiftName;
    /**
     * False on a day with nothing to check, as the home page test expects for a holiday.
     */
    private boolean existAtt;
    private List<BillModel> details;
    /**
     * Stays null unless set; the home page test expects null when the query does not allow
     * handling abnormalities.
     */
    private List<AbnormalDealMethodModel> abnormalDealMethods;
    /**
     * Flags abnormalities outside the punch pairs; the list below holds them, one ExRecordModel
     * each.
     */
    private boolean nonNormalAbnormal;
    private List<ExRecordModel> nonNormalAbnormalList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public List<CardRecordModel> getCardRecord() {
        return cardRecord;
    }

    public void setCardRecord(List<CardRecordModel> cardRecord) {
        this.cardRecord = cardRecord;
    }

    public List<String> getShiftPeriod() {
        return shiftPeriod;
    }

    public void setShiftPeriod(List<String> shiftPeriod) {
        this.shiftPeriod = shiftPeriod;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public boolean isExistAtt() {
        return existAtt;
    }

    public void setExistAtt(boolean existAtt) {
        this.existAtt = existAtt;
    }

    public List<BillModel> getDetails() {
        return details;
    }

    public void setDetails(List<BillModel> details) {
        this.details = details;
    }

    public List<AbnormalDealMethodModel> getAbnormalDealMethods() {
        return abnormalDealMethods;
    }

    public void setAbnormalDealMethods(List<AbnormalDealMethodModel> abnormalDealMethods) {
        this.abnormalDealMethods = abnormalDealMethods;
    }

    public boolean isNonNormalAbnormal() {
        return nonNormalAbnormal;
    }

    public void setNonNormalAbnormal(boolean nonNormalAbnormal) {
        this.nonNormalAbnormal = nonNormalAbnormal;
    }

    public List<ExRecordModel> getNonNormalAbnormalList() {
        return nonNormalAbnormalList;
    }

    public void setNonNormalAbnormalList(List<ExRecordModel> nonNormalAbnormalList) {
        this.nonNormalAbnormalList = nonNormalAbnormalList;
    }
}
