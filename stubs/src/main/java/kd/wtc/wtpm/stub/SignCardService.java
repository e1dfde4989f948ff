// Stand-in for the platform's wtpm ISignCardService: sign-card days from `wtpm_signcard`, one row per file and day:
// attfile (file boid), date, type ("1" sign rows / "2" single sign), shiftname, offshift ("false" = has shifts),
// shift (entry rows {start, end, isworktimestart, isworktimeend}); type "1": sign = entry rows {hassignedon, signon,
// signonaddress, hassignedoff, signoff, signoffaddress, needsignon, needsignoff, presetbiz1, presetbiz2};
// type "2": sign (time text), signaddress, presetbiz1, presetbiz2 on the row itself.
package kd.wtc.wtpm.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class SignCardService {

    public Map<Long, Map<Date, Map<String, Object>>> getSignCardDetailByAttFileBoIds(Map<Long, Map<String, Date>> req) {
        Map<Long, Map<Date, Map<String, Object>>> result = new HashMap<>();
        req.forEach((boid, range) -> {
            Map<Date, Map<String, Object>> days = new HashMap<>();
            for (DynamicObject row : DataStore.query("wtpm_signcard", new QFilter("attfile", "=", boid),
                    new QFilter("date", ">=", range.get("startdate")), new QFilter("date", "<=", range.get("enddate")))) {
                days.put(DateUtils.truncate(row.getDate("date"), Calendar.DATE), day(row));
            }
            if (!days.isEmpty()) {
                result.put(boid, days);
            }
        });
        return result;
    }

    private static Map<String, Object> day(DynamicObject row) {
        String type = row.getString("type");
        Map<String, Object> day = texts(row, "type", "shiftname", "offshift");
        List<Map<String, Object>> shifts = new ArrayList<>();
        for (DynamicObject shift : row.getDynamicObjectCollection("shift")) {
            Map<String, Object> map = texts(shift, "start", "end");
            map.put("isWorkTimeStart", String.valueOf(shift.getBoolean("isworktimestart")));
            map.put("isWorkTimeEnd", String.valueOf(shift.getBoolean("isworktimeend")));
            shifts.add(map);
        }
        day.put("shift", shifts);
        if ("1".equals(type)) {
            List<Map<String, Object>> signs = new ArrayList<>();
            for (DynamicObject sign : row.getDynamicObjectCollection("sign")) {
                signs.add(texts(sign, "hassignedon", "signon", "signonaddress", "hassignedoff", "signoff",
                        "signoffaddress", "needsignon", "needsignoff", "presetbiz1", "presetbiz2"));
            }
            day.put("sign", signs);
        } else {
            day.putAll(texts(row, "sign", "signaddress", "presetbiz1", "presetbiz2"));
        }
        return day;
    }

    // 各字段取文本值
    private static Map<String, Object> texts(DynamicObject row, String... keys) {
        Map<String, Object> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, row.getString(key));
        }
        return map;
    }
}
