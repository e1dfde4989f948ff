/*
 * Holds one bill line as display text, a bill label and a duration; the home page test expects
 * durations such as "8h", so no unit conversion happens here.
 */
package kd.wtc.wtss.common.dto.mobilehome;

public class BillDetailModel {

    private String bill;
    private String duration;

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
