/*
 * Carries one bill's summary for a mobile bill list as a plain mutable bean: an id, status and
 * apply type, four dates, the person and creator each with id and name, the bill's entry rows and
 * a change flag. Nothing is validated or derived. Every getter returns exactly what its setter
 * last stored, and unset fields stay null (false for the flag).
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sdk.annotation.SdkDeprecated;

public class MobileBillListModelBo {
    /**
     * The id fields are boxed Long, so an id that was never set reads back as null rather than 0.
     */
    private Long id;
    private String billStatus;
    private Date startDate;
    private Date endDate;
    private Date submitDate;
    private Date modifyTime;
    private String applyType;
    private Long personId;
    private String personName;
    private Long creatorId;
    private String creatorName;
    /**
     * Entry rows of the bill. The setter keeps the given collection reference, so changes made
     * through getEntryEntity reach the same collection the caller passed in.
     */
    private DynamicObjectCollection entryEntity;
    /**
     * This field is primitive, so it defaults to false; it is exposed as the bean property
     * "change" through isChange and setChange.
     */
    private boolean isChange;

    /**
     * The no-argument constructor leaves every field unset, so callers fill the bean through the
     * setters.
     */
    public MobileBillListModelBo() {
    }

    @SdkDeprecated
    public Long getId() {
        return id;
    }

    @SdkDeprecated
    public void setId(Long id) {
        this.id = id;
    }

    public String getBillStatus() {
        return billStatus;
    }

    @SdkDeprecated
    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public Date getStartDate() {
        return startDate;
    }

    @SdkDeprecated
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @SdkDeprecated
    public Date getEndDate() {
        return endDate;
    }

    @SdkDeprecated
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getSubmitDate() {
        return submitDate;
    }

    @SdkDeprecated
    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }

    @SdkDeprecated
    public Date getModifyTime() {
        return modifyTime;
    }

    @SdkDeprecated
    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getApplyType() {
        return applyType;
    }

    @SdkDeprecated
    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    @SdkDeprecated
    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    @SdkDeprecated
    public void setPersonName(String personName) {
        this.personName = personName;
    }

    @SdkDeprecated
    public Long getCreatorId() {
        return creatorId;
    }

    @SdkDeprecated
    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    @SdkDeprecated
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public boolean isChange() {
        return isChange;
    }

    @SdkDeprecated
    public void setChange(boolean change) {
        isChange = change;
    }

    @SdkDeprecated
    public DynamicObjectCollection getEntryEntity() {
        return entryEntity;
    }

    @SdkDeprecated
    public void setEntryEntity(DynamicObjectCollection entryEntity) {
        this.entryEntity = entryEntity;
    }
}
