/*
 * Describes one attendance period for a period picker: its id, the attendance file it belongs to,
 * begin and end dates as text, a period text and a second period id. PeriodYearModel groups these
 * by year. The id types differ: id is a Long while attFileBid and originalPeriodId are strings, so
 * callers must convert before comparing them.
 */
package kd.wtc.wtss.common.dto.mobilehome;

public class PeriodDetailModel {

    private String attFileBid;
    private Long id;
    private String beginDate;
    private String endDate;
    private String period;
    private String originalPeriodId;

    public String getAttFileBid() {
        return attFileBid;
    }

    public void setAttFileBid(String attFileBid) {
        this.attFileBid = attFileBid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getOriginalPeriodId() {
        return originalPeriodId;
    }

    public void setOriginalPeriodId(String originalPeriodId) {
        this.originalPeriodId = originalPeriodId;
    }
}
