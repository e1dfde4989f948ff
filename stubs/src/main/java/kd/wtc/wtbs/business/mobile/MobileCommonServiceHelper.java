// Stand-in for the platform's MobileCommonServiceHelper: the signed-in person, a person's employee and a file's exceptions of a day.
// Reads bos_user (id, person), hrpi_employee (id, person), wtbs_exinfo (attfile, date, extype, filtertype, punchcardpoint, exprocess).
package kd.wtc.wtbs.business.mobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class MobileCommonServiceHelper {
    private static final MobileCommonServiceHelper INSTANCE = new MobileCommonServiceHelper();

    public static MobileCommonServiceHelper getInstance() {
        return INSTANCE;
    }

    /** 当前登录用户的人员 id，无则 null */
    public Long getUserId() {
        DynamicObject user = DataStore.queryById("bos_user", RequestContext.get().getCurrUserId());
        return user == null || user.getLong("person") == 0L ? null : user.getLong("person");
    }

    public Long getEmployeeIdByPersonId(long personId) {
        List<DynamicObject> employees = DataStore.query("hrpi_employee", new QFilter("person", "=", personId));
        return employees.isEmpty() ? null : employees.get(0).getLong("id");
    }

    /** 档案当天的异常，只取方案异常配置中的异常类型 */
    public List<Map<String, String>> getExInfoByAttFileBidDay(Long attFileBoId, String date, Set<Long> abnormalConfig) {
        return DataStore.query("wtbs_exinfo", new QFilter("attfile", "=", attFileBoId),
                new QFilter("date", "=", DynamicObject.toDate(date))).stream()
                .filter(ex -> abnormalConfig != null && abnormalConfig.contains(ex.getLong("extype")))
                .map(ex -> {
                    Map<String, String> row = new HashMap<>(8);
                    row.put("exProcess", ex.getString("exprocess"));
                    row.put("filtertype", ex.getString("filtertype"));
                    row.put("punchcardPoint", ex.getString("punchcardpoint"));
                    row.put("exType", String.valueOf(ex.getLong("extype")));
                    return row;
                }).collect(Collectors.toList());
    }
}
