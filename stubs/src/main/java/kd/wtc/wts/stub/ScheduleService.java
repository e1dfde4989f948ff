// Stand-in for the platform's wts IScheduleService: the schedule days of a month from `wts_schedule`
// (one row per file and day: attfile (file boid), person (person id), date, dateattributecode, holidayname, isoff);
// a day is abnormal when its file has an exception of that day whose type is in the abnormal configuration.
package kd.wtc.wts.stub;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;

public class ScheduleService {

    public Map<String, Map<String, Object>> queryScheduleInfoByAttFileBoId(Long attFileBoId, String yearMonth, Set<Long> abnormalConfig) {
        return schedule(yearMonth, abnormalConfig, new QFilter("attfile", "=", attFileBoId));
    }

    public Map<String, Map<String, Object>> queryScheduleInfoByPersonId(Long personId, String yearMonth, Set<Long> abnormalConfig) {
        return schedule(yearMonth, abnormalConfig, new QFilter("person", "=", personId));
    }

    public Map<String, Map<String, Object>> queryScheduleInfoByPersonIdAndFileBoId(long personId, String yearMonth,
                                                                                  Set<Long> abnormalConfig, List<Long> attFileBoIds) {
        return schedule(yearMonth, abnormalConfig, new QFilter("person", "=", personId), new QFilter("attfile", "in", attFileBoIds));
    }

    // 该月的排班日 -> {holidaynameset, dateattributecode, isoff, isexception}
    private Map<String, Map<String, Object>> schedule(String yearMonth, Set<Long> abnormalConfig, QFilter... filters) {
        Map<String, Map<String, Object>> days = new HashMap<>();
        for (DynamicObject row : DataStore.query("wts_schedule", filters)) {
            String day = DateFormatUtils.format(row.getDate("date"), "yyyy-MM-dd");
            if (!day.startsWith(yearMonth)) {
                continue;
            }
            Map<String, Object> info = new HashMap<>();
            String holiday = row.getString("holidayname");
            if (StringUtils.isNotEmpty(holiday)) {
                info.put("holidaynameset", Collections.singleton(holiday));
            }
            info.put("dateattributecode", row.getString("dateattributecode"));
            info.put("isoff", row.getBoolean("isoff"));
            info.put("isexception", !MobileCommonServiceHelper.getInstance()
                    .getExInfoByAttFileBidDay(row.getLong("attfile"), day, abnormalConfig).isEmpty());
            days.put(day, info);
        }
        return days;
    }
}
