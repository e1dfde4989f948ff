// Stand-in for the platform's AttConfirmRecordModel: one attendance confirmation record (id, status, data status).
package kd.wtc.wtp.common.model.attconfirm;

import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmStatusEnum;

public class AttConfirmRecordModel {
    private Long id;
    private AttConfirmStatusEnum status;
    private AttConfirmDataStatusEnum dataStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AttConfirmStatusEnum getStatus() {
        return status;
    }

    public void setStatus(AttConfirmStatusEnum status) {
        this.status = status;
    }

    public AttConfirmDataStatusEnum getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(AttConfirmDataStatusEnum dataStatus) {
        this.dataStatus = dataStatus;
    }
}
