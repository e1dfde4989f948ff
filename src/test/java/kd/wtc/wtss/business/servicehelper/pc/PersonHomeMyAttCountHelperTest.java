/*
 * Checks PersonHomeMyAttCountHelper, which reads time-tracking items by data-source type and turns
 * them into MyAttStatsResult rows for a day, a period and a year's quotas, using the pc fixtures
 * while user 1 is signed in. The day query is passed as a map, and the results are flattened to
 * "id name unit value" strings.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.DataStore;
import kd.bos.stub.PluginRegistry;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.common.dto.myatt.MyAttStatsResult;

class PersonHomeMyAttCountHelperTest {
    private final PersonHomeMyAttCountHelper helper = new PersonHomeMyAttCountHelper();

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("pc.json");
        RequestContext.signIn(1L);
    }

    private static List<Long> ids(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    private static List<String> stats(List<MyAttStatsResult> results) {
        // toPlainString keeps values such as 3.26 free of exponent notation and shows zero as "0".
        return results.stream().map(r -> r.getSourceId() + " " + r.getName() + " " + r.getUnit() + " "
                + r.getStats().toPlainString()).collect(Collectors.toList());
    }

    /**
     * personId is always 1001; itemIds may be null, in which case every item of the type is
     * included.
     */
    private static Map<String, Object> query(long employeeId, String day, List<Long> itemIds) {
        Map<String, Object> query = new HashMap<>();
        query.put("personId", 1001L);
        query.put("employeeId", employeeId);
        query.put("queryDate", WTCDateUtils.str2Date(day, "yyyy-MM-dd"));
        query.put("itemIds", itemIds);
        return query;
    }

    @Test
    void dataSources() {
        // Source type "1" gives items 501 to 503, "2" gives 1101 and "3" gives 1301, the same ids
        // the day, period and quota results use.
        assertEquals(Arrays.asList(501L, 502L, 503L), ids(helper.queryTimeTrackingElement("1")));
        assertEquals(Collections.singletonList(1101L), ids(helper.queryTimeTrackingElement("2")));
        assertEquals(Collections.singletonList(1301L), ids(helper.queryTimeTrackingElement("3")));
    }

    @Test
    void myDay() {
        // On 2026-11-18, all three day items come back in id order. Restricting the query to 502
        // keeps only that row, with a value of 0.
        assertEquals(Arrays.asList("501 迟到 分钟 3.26", "502 加班 小时 0", "503 旷工 天 1"),
                stats(helper.getDateDetail(query(2001L, "2026-11-18", null))));
        assertEquals(Collections.singletonList("502 加班 小时 0"),
                stats(helper.getDateDetail(query(2001L, "2026-11-18", Collections.singletonList(502L)))));
    }

    @Test
    void myPeriod() {
        // The arguments 1 and 2001 with period "1201" give the three period items, with only 出勤
        // non-zero at 9.5.
        assertEquals(Arrays.asList("1101 出勤 天 9.5", "1102 迟到次数 次 0", "1103 请假 小时 0"),
                stats(helper.getPeriodSummary(1L, 2001L, "1201")));
    }

    @Test
    void myYearQuota() {
        // In 2026, annual leave totals 7.5 days and 调休 is 0.
        assertEquals(Arrays.asList("1301 年假 天 7.5", "1302 调休 小时 0"), stats(helper.getQuotaDetails(1001L, 2001L, 2026)));
    }

    @Test
    void myAttendanceEmptyWithoutIdsFileOrScheme() {
        // Employee 0, a day without a file, and employee 9 each give an empty list.
        assertTrue(helper.getDateDetail(query(0L, "2026-11-18", null)).isEmpty());
        assertTrue(helper.getDateDetail(query(2001L, "2025-06-01", null)).isEmpty());
        assertTrue(helper.getPeriodSummary(1L, 9L, "1201").isEmpty());
        // Once scheme 1 is loaded with workspace "B", both the day and the period results become
        // empty.
        DataStore.loadJson("{\"wtp_mobilescheme\": [{\"id\": 1, \"workspace\": \"B\"}]}");
        assertTrue(helper.getDateDetail(query(2001L, "2026-11-18", null)).isEmpty());
        assertTrue(helper.getPeriodSummary(1L, 2001L, "1201").isEmpty());
    }
}
