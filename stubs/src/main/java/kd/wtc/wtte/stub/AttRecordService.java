// Stand-in for the platform's wtte IAttRecordService: attendance item values from `wtte_attitemvalue`
// (attfile (file boid), person (person id), date, perattperiod (period id), attitem (item id), value).
// listSummaryAttItems is given a bos_user id (id, person) and reads that user's person.
package kd.wtc.wtte.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateFormatUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.common.util.Tuple;

public class AttRecordService {
    private static final String ENTITY = "wtte_attitemvalue";

    public List<Map<String, String>> listSummaryAttItems(long userId, String personAttPeriodId, Set<Long> attItemIds) {
        DynamicObject user = DataStore.queryById("bos_user", userId);
        return summary(new QFilter("person", "=", user == null ? 0L : user.getLong("person")), personAttPeriodId, attItemIds);
    }

    public List<Map<String, String>> listSummaryAttItemsByAttFileBo(Long attFileBoId, String personAttPeriodId, Set<Long> attItemIds) {
        return summary(new QFilter("attfile", "=", attFileBoId), personAttPeriodId, attItemIds);
    }

    // 期间内的考勤项目值 {attitemid, value}
    private static List<Map<String, String>> summary(QFilter owner, String personAttPeriodId, Set<Long> attItemIds) {
        return DataStore.query(ENTITY, owner, new QFilter("perattperiod", "=", personAttPeriodId),
                new QFilter("attitem", "in", attItemIds)).stream().map(AttRecordService::item).collect(Collectors.toList());
    }

    // 按日 "yyyy-MM-dd" -> 各档案该日的值 {attitemid, attfileboid, value}
    public Map<String, List<Map<String, String>>> listDetailAttItemsByMutilBo(Map<Long, Tuple<Date, Date>> attFileMap, Set<Long> attItemIds) {
        Map<String, List<Map<String, String>>> days = new HashMap<>();
        attFileMap.forEach((boid, range) -> {
            for (DynamicObject row : DataStore.query(ENTITY, new QFilter("attfile", "=", boid), new QFilter("attitem", "in", attItemIds),
                    new QFilter("date", ">=", range.getKey()), new QFilter("date", "<=", range.getValue()))) {
                Map<String, String> item = item(row);
                item.put("attfileboid", String.valueOf(boid));
                days.computeIfAbsent(DateFormatUtils.format(row.getDate("date"), "yyyy-MM-dd"), key -> new ArrayList<>()).add(item);
            }
        });
        return days;
    }

    private static Map<String, String> item(DynamicObject row) {
        Map<String, String> item = new HashMap<>();
        item.put("attitemid", String.valueOf(row.getLong("attitem")));
        item.put("value", row.getString("value"));
        return item;
    }
}
