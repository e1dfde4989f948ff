/*
 * Holds the inputs of a team attendance statistics query: the statistic kind, an organisation id,
 * a prepared lookup map and a date range. It is Serializable, so every value stored in it must be
 * serializable as well, including the Object values inside the nested row maps.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

// 团队考勤统计查询参数
public class AttStatisticQueryParam implements Serializable {

    private Long chickSourceId;
    private StaTypeEnum staTypeEnum;
    private Long affiliateAdminOrgId;
    /**
     * Keyed by a Long id, with each value a list of row maps. It starts as an empty HashMap so
     * callers can put entries without a null check, but the setter stores whatever it is given,
     * null included.
     */
    private Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap = new HashMap<>();
    /**
     * Both dates are stored by reference, so changing the caller's Date object afterwards also
     * changes this query's range.
     */
    private Date startDate;
    private Date endDate;

    public Long getChickSourceId() {
        return chickSourceId;
    }

    public void setChickSourceId(Long chickSourceId) {
        this.chickSourceId = chickSourceId;
    }

    public StaTypeEnum getStaTypeEnum() {
        return staTypeEnum;
    }

    public void setStaTypeEnum(StaTypeEnum staTypeEnum) {
        this.staTypeEnum = staTypeEnum;
    }

    public Long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(Long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public Map<Long, List<Map<String, Object>>> getAdminOrgIdByPersonIdPlusMap() {
        return adminOrgIdByPersonIdPlusMap;
    }

    public void setAdminOrgIdByPersonIdPlusMap(Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap) {
        this.adminOrgIdByPersonIdPlusMap = adminOrgIdByPersonIdPlusMap;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
