/*
 * Groups the attendance periods of one year, with the year kept as text; it sits between
 * PeriodModel and PeriodDetailModel.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.List;

public class PeriodYearModel {

    private String year;
    private List<PeriodDetailModel> attList;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<PeriodDetailModel> getAttList() {
        return attList;
    }

    public void setAttList(List<PeriodDetailModel> attList) {
        this.attList = attList;
    }
}
