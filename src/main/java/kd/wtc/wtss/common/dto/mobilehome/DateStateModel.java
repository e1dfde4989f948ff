/*
 * Describes one calendar day for display: its date text, holiday name, day kind, rest and abnormal
 * flags, and the bill names linked to it. It is Serializable, and the home page test passes a list
 * of these through Base64 serialization as a string.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.List;

// 日历上一天的状态：dateAttribute 为 HOLIDAY / OFFDAY / WORKDAY
public class DateStateModel implements Serializable {

    private String date;
    private String holiday;
    private String dateAttribute;
    /**
     * Stored as Boolean so the flag can stay unset; isOff and isAbnormal use Boolean.TRUE.equals,
     * so an unset flag reads as false instead of failing on unboxing.
     */
    private Boolean off;
    private Boolean abnormal;
    private List<String> billList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(String dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public boolean isOff() {
        return Boolean.TRUE.equals(off);
    }

    public void setOff(Boolean off) {
        this.off = off;
    }

    public boolean isAbnormal() {
        return Boolean.TRUE.equals(abnormal);
    }

    public void setAbnormal(Boolean abnormal) {
        this.abnormal = abnormal;
    }

    public List<String> getBillList() {
        return billList;
    }

    public void setBillList(List<String> billList) {
        this.billList = billList;
    }
}
