// Stand-in for the platform's HRPIMServiceImpl: person data from hrpi_person (id, headsculpture, servicelength:
// service length in years, added field) and charged admin orgs from hrpi_charge (person, adminorg, isagencycharge,
// effdt, leffdt).
package kd.wtc.wtbs.business.web.mservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class HRPIMServiceImpl {
    private static final HRPIMServiceImpl INSTANCE = new HRPIMServiceImpl();

    public static HRPIMServiceImpl getInstance() {
        return INSTANCE;
    }

    /** 人员司龄（年）；无该字段时为 null */
    public List<Map<String, Object>> listIntersectDataSocialworkageAndServicelengthInfo(Date start, Date end, List<Long> personIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject person : DataStore.query("hrpi_person", new QFilter("id", "in", personIds))) {
            Map<String, Object> row = new HashMap<>();
            row.put("person_id", person.getLong("id"));
            row.put("servicelength", person.get("servicelength") == null ? null : person.getBigDecimal("servicelength"));
            rows.add(row);
        }
        return rows;
    }

    public Map<String, Object> getPersonBaseInfo(Long personId) {
        DynamicObject person = DataStore.queryById("hrpi_person", personId);
        return person == null ? null : new HashMap<>(Collections.singletonMap("headsculpture", person.get("headsculpture")));
    }

    /** 人员 id -> 查询日有效（生效日至失效日，按天）的负责组织行 */
    public Map<Long, List<Map<String, Object>>> queryChargeByPersonId(List<Long> personIds, Date queryDate) {
        Date queryDay = DateUtils.truncate(queryDate, Calendar.DATE);
        return DataStore.query("hrpi_charge", new QFilter("person", "in", personIds).and("effdt", "<=", queryDay)
                .and("leffdt", ">=", queryDay)).stream().collect(Collectors.groupingBy(charge -> charge.getLong("person"),
                        Collectors.mapping(HRPIMServiceImpl::toChargeRow, Collectors.toList())));
    }

    private static Map<String, Object> toChargeRow(DynamicObject charge) {
        Map<String, Object> row = new HashMap<>();
        row.put("adminorg", charge.getLong("adminorg"));
        row.put("isagencycharge", charge.getBoolean("isagencycharge"));
        row.put("effdt", format(charge.getDate("effdt")));
        row.put("leffdt", format(charge.getDate("leffdt")));
        return row;
    }

    private static String format(Date date) {
        return date == null ? null : DateFormatUtils.format(date, "yyyy-MM-dd HH:mm:ss");
    }
}
