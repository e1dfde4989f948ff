// Stand-in for the platform's QTLineDetailOuterService: per quota index, the sum of the `wtp_qtlinedetail` lines
// (id, attfile (file boid), person (person id), attitem, startdate, enddate, value) of its attendance items
// that overlap the query window; results are written into the query dto.
package kd.wtc.wtp.business.cumulate.trading;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtp.common.model.teamhome.TeamQuotaIndexQueryDto;

public class QTLineDetailOuterService {

    private QTLineDetailOuterService() {
    }

    public static void queryByQuotaIndexQueryDto(QuotaIndexQueryDto dto) {
        QFilter owner = dto.isQueryByFileBoId() ? new QFilter("attfile", "in", dto.getPersonFileBoIdList())
                : new QFilter("person", "=", dto.getPersonId());
        Map<Long, BigDecimal> values = new HashMap<>();
        Map<Long, Set<Long>> lineIds = new HashMap<>();
        sum(owner, dto.getStartDate(), dto.getEndDate(), dto.getIndexIdAndAttItemIdListMap(), values, lineIds);
        dto.setIndexIdAndValueMap(values);
        dto.setIndexIdAndQuotaDetailIdListMap(lineIds);
    }

    public static void queryByTeamQuotaIndexQueryDto(TeamQuotaIndexQueryDto dto) {
        Map<Long, Map<Long, BigDecimal>> personValues = new HashMap<>();
        for (Long personId : dto.getPersonIdList()) {
            Map<Long, BigDecimal> values = new HashMap<>();
            sum(new QFilter("person", "=", personId), dto.getStartDate(), dto.getEndDate(),
                    dto.getIndexIdAndAttItemIdListMap(), values, new HashMap<>());
            personValues.put(personId, values);
        }
        dto.setPersonIdAndIndexValueMap(personValues);
    }

    // 每个指标：其考勤项目的定额明细之和及明细 id
    private static void sum(QFilter owner, Date start, Date end, Map<Long, List<Long>> indexItems,
                            Map<Long, BigDecimal> values, Map<Long, Set<Long>> lineIds) {
        List<DynamicObject> lines = DataStore.query("wtp_qtlinedetail", owner,
                new QFilter("enddate", ">=", start), new QFilter("startdate", "<=", end));
        indexItems.forEach((indexId, itemIds) -> {
            BigDecimal total = BigDecimal.ZERO;
            Set<Long> ids = new HashSet<>();
            for (DynamicObject line : lines) {
                if (itemIds.contains(line.getLong("attitem"))) {
                    total = total.add(line.getBigDecimal("value"));
                    ids.add(line.getLong("id"));
                }
            }
            values.put(indexId, total);
            lineIds.put(indexId, ids);
        });
    }
}
