/*
 * Carries the day strings a calendar request asks for; the list starts empty, so it only reads as
 * null if the setter is given null.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.util.ArrayList;
import java.util.List;

public class CalendarGetDataModel {

    private List<String> dateList = new ArrayList<>();

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }
}
