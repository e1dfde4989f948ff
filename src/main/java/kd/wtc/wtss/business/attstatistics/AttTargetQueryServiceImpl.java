/*
 * Builds per-person detail rows for one team indicator. getDetailMap first gathers the
 * current-version attendance files whose administrative or affiliated organization is the
 * requested one. It then reads the attendance item values of those files for the indicator's items
 * within the inclusive date range and sums them per person. It emits one name/number/value row, in
 * file order, for each person whose total is not zero, and returns the whole list under the
 * statistics source's name.
 */
package kd.wtc.wtss.business.attstatistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;

// 指标（wtss_teamhomekpi：entryentity.attitem）的团队人员明细：考勤项目值之和非零的人员
public class AttTargetQueryServiceImpl implements IAttTargetQueryService {

    private final DynamicObject kpi;

    public AttTargetQueryServiceImpl(DynamicObject kpi) {
        this.kpi = kpi;
    }

    @Override
    public Map<String, List<Map<String, String>>> getDetailMap(AttStatisticQueryParam param, DynamicObject staSource) {
        long orgId = param.getAffiliateAdminOrgId();
        // 团队的当前考勤档案：行政组织或挂靠行政组织为该组织
        Map<Long, DynamicObject> fileByBoId = new LinkedHashMap<>(16);
        for (DynamicObject file : new HRBaseServiceHelper("wtp_attfilebase").query("boid,attperson,adminorg,affiliateadminorg",
                new QFilter("iscurrentversion", "=", Boolean.TRUE).toArray())) {
            // Either org field matching is enough; keying the map by boid lets value rows be
            // traced back to their file and person.
            if (file.getLong("adminorg.id") == orgId || file.getLong("affiliateadminorg.id") == orgId) {
                fileByBoId.put(file.getLong("boid"), file);
            }
        }
        Set<Long> itemIds = kpi.getDynamicObjectCollection("entryentity").stream()
                .map(row -> row.getLong("attitem.id")).collect(Collectors.toSet());
        QFilter filter = new QFilter("attfile", "in", fileByBoId.keySet()).and("attitem", "in", itemIds)
                .and("date", ">=", param.getStartDate()).and("date", "<=", param.getEndDate());
        // 按人员汇总
        Map<Long, BigDecimal> sumByPerson = new HashMap<>(16);
        for (DynamicObject value : new HRBaseServiceHelper("wtte_attitemvalue").query("attfile,value", filter.toArray())) {
            // The value query only admits files that are keys of fileByBoId, so this lookup finds
            // the file for each row.
            long personId = fileByBoId.get(value.getLong("attfile")).getLong("attperson.id");
            // Summing by person rather than by file merges a person's several files: 3.5 in one
            // file and -3.5 in another total 0, so that person gets no row.
            sumByPerson.merge(personId, value.getBigDecimal("value"), BigDecimal::add);
        }
        Map<Long, Map<String, String>> rows = new LinkedHashMap<>(16);
        for (DynamicObject file : fileByBoId.values()) {
            long personId = file.getLong("attperson.id");
            BigDecimal sum = sumByPerson.get(personId);
            // containsKey lets only the first file of a person produce a row.
            if (sum != null && sum.signum() != 0 && !rows.containsKey(personId)) {
                Map<String, String> row = new HashMap<>(4);
                row.put("name", file.getString("attperson.name"));
                row.put("number", file.getString("attperson.number"));
                // stripTrailingZeros drops padding, so 7.50 plus 0.50 prints as 8, and
                // toPlainString avoids exponent form, printing 10 instead of 1E+1.
                row.put("value", sum.stripTrailingZeros().toPlainString());
                rows.put(personId, row);
            }
        }
        Map<String, List<Map<String, String>>> result = new HashMap<>(2);
        result.put(staSource.getString("name"), new ArrayList<>(rows.values()));
        return result;
    }
}
