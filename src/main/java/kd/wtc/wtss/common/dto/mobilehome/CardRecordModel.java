/*
 * Carries both sides of one punch pair as display strings: status, expected time, actual time,
 * position and two extra preset values, plus a flag for whether each side needs a punch. Nothing
 * here parses or checks the text. The home page test expects a status such as the late text on the
 * abnormal side and null on the normal side.
 */
package kd.wtc.wtss.common.dto.mobilehome;

// 一段班次的上下班卡记录
public class CardRecordModel {

    private String workCardStatus;
    private String offCardStatus;
    /**
     * Expected times keep the date and seconds, while actual times are hour and minute only; the
     * tests expect "yyyy-MM-dd HH:mm:ss" and "HH:mm" respectively.
     */
    private String workShouldCardTime;
    private String offShouldCardTime;
    private String workCardTime;
    private String offCardTime;
    /**
     * Location text of the punch; a registered sign-address plugin can change which column fills
     * this value, as the home page plugin test checks.
     */
    private String workCardPosition;
    private String offCardPosition;
    private String preSetBiz1;
    private String preSetBiz2;
    private boolean workCardShould;
    private boolean offCardShould;

    public String getWorkCardStatus() {
        return workCardStatus;
    }

    public void setWorkCardStatus(String workCardStatus) {
        this.workCardStatus = workCardStatus;
    }

    public String getOffCardStatus() {
        return offCardStatus;
    }

    public void setOffCardStatus(String offCardStatus) {
        this.offCardStatus = offCardStatus;
    }

    public String getWorkShouldCardTime() {
        return workShouldCardTime;
    }

    public void setWorkShouldCardTime(String workShouldCardTime) {
        this.workShouldCardTime = workShouldCardTime;
    }

    public String getOffShouldCardTime() {
        return offShouldCardTime;
    }

    public void setOffShouldCardTime(String offShouldCardTime) {
        this.offShouldCardTime = offShouldCardTime;
    }

    public String getWorkCardTime() {
        return workCardTime;
    }

    public void setWorkCardTime(String workCardTime) {
        this.workCardTime = workCardTime;
    }

    public String getOffCardTime() {
        return offCardTime;
    }

    public void setOffCardTime(String offCardTime) {
        this.offCardTime = offCardTime;
    }

    public String getWorkCardPosition() {
        return workCardPosition;
    }

    public void setWorkCardPosition(String workCardPosition) {
        this.workCardPosition = workCardPosition;
    }

    public String getOffCardPosition() {
        return offCardPosition;
    }

    public void setOffCardPosition(String offCardPosition) {
        this.offCardPosition = offCardPosition;
    }

    public String getPreSetBiz1() {
        return preSetBiz1;
    }

    public void setPreSetBiz1(String preSetBiz1) {
        this.preSetBiz1 = preSetBiz1;
    }

    public String getPreSetBiz2() {
        return preSetBiz2;
    }

    public void setPreSetBiz2(String preSetBiz2) {
        this.preSetBiz2 = preSetBiz2;
    }

    public boolean isWorkCardShould() {
        return workCardShould;
    }

    public void setWorkCardShould(boolean workCardShould) {
        this.workCardShould = workCardShould;
    }

    public boolean isOffCardShould() {
        return offCardShould;
    }

    public void setOffCardShould(boolean offCardShould) {
        this.offCardShould = offCardShould;
    }
}
