// Stand-in for the platform's AbnormalDealModel: the deal method (bill type number) and the day of an abnormality.
package kd.wtc.wtbs.common.model.mobile;

import java.io.Serializable;

public class AbnormalDealModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String methodId;
    private String abnormalDate;

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getAbnormalDate() {
        return abnormalDate;
    }

    public void setAbnormalDate(String abnormalDate) {
        this.abnormalDate = abnormalDate;
    }
}
