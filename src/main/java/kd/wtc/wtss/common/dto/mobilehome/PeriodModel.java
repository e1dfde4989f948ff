/*
 * Holds the top level of the period picker data: a type number, the current period, the attendance
 * file and the year groups. curPeriod starts as an empty string, so it can be shown or compared
 * without a null check. periodList stays null until set and type defaults to 0.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.List;

public class PeriodModel {

    private int type;
    private String curPeriod = "";
    private String attFileBid;
    private List<PeriodYearModel> periodList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCurPeriod() {
        return curPeriod;
    }

    public void setCurPeriod(String curPeriod) {
        this.curPeriod = curPeriod;
    }

    public String getAttFileBid() {
        return attFileBid;
    }

    public void setAttFileBid(String attFileBid) {
        this.attFileBid = attFileBid;
    }

    public List<PeriodYearModel> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<PeriodYearModel> periodList) {
        this.periodList = periodList;
    }
}
