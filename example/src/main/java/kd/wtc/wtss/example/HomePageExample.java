/*
 * Runs a console demo against an in-memory data store: it reloads example-data.json, signs in as
 * user 1, and resolves that user's person id and then the employee id. With the employee id it
 * asks HomePageServiceHelper for the attendance file ranges overlapping a fixed month and prints
 * each as boid and start..end. It then fetches the card records for one day and prints each as
 * JSON. Loading and sign-in come before the helper calls, because those calls read the current
 * user and stored rows.
 */
package kd.wtc.wtss.example;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;

/**
 * 示例：载入示例数据，登录一个用户，打印其员工的考勤档案区间和某日的卡记录
 */
public class HomePageExample {
    public static void main(String[] args) {
        Logger.getLogger("kd").setLevel(Level.WARNING);
        // Clearing first keeps rows left by an earlier load from mixing with the example data.
        DataStore.clear();
        DataStore.loadResource("example-data.json");
        RequestContext.signIn(1L);
        MobileCommonServiceHelper common = MobileCommonServiceHelper.getInstance();
        Long personId = common.getUserId();
        Long employeeId = common.getEmployeeIdByPersonId(personId);
        HomePageServiceHelper helper = HomePageServiceHelper.getInstance();

        Date begin = WTCDateUtils.str2Date("2026-11-01", "yyyy-MM-dd");
        Date end = WTCDateUtils.str2Date("2026-11-30", "yyyy-MM-dd");
        Map<Long, Tuple<Date, Date>> ranges = helper.getAttFileMapWithEmployeeId(employeeId, begin, end);
        System.out.println("Attendance files of employee " + employeeId + " in 2026-11:");
        ranges.forEach((boid, range) -> System.out.println("  file " + boid + ": "
                + WTCDateUtils.date2Str(range.getKey(), "yyyy-MM-dd") + " .. " + WTCDateUtils.date2Str(range.getValue(), "yyyy-MM-dd")));

        List<AttRecordModel> records = helper.getSignCardDetailWithEmployeeId(employeeId, 1L, "2026-11-18", "0", null, false, null);
        System.out.println("Card records around 2026-11-18:");
        records.forEach(record -> System.out.println("  " + SerializationUtils.toJsonString(record)));
    }
}
