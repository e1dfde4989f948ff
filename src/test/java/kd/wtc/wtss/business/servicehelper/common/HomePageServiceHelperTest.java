/*
 * Checks the home page helper against fixture data: attendance file ranges, month schedules,
 * calendar day states, daily punch records, the day summary map and attendance confirmation
 * lookups. Each test clears the data store and plugin registry, reloads both JSON fixtures and
 * signs in as user 1, so no test sees another's data or plugins. The records helper chains the
 * steps: it builds the two-day calendar from the schedule, serializes it to Base64 and passes it
 * with the serialized sources to the punch detail query.
 */
package kd.wtc.wtss.business.servicehelper.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.stub.DataStore;
import kd.bos.stub.PluginRegistry;
import kd.sdk.wtc.wtss.business.homepage.ISignAddressReplacePlugin;
import kd.sdk.wtc.wtss.business.homepage.SignAddressChooseEvent;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.CardRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;
import kd.wtc.wtss.common.dto.mobilehome.ExRecordModel;

class HomePageServiceHelperTest {
    private final HomePageServiceHelper helper = HomePageServiceHelper.getInstance();

    @BeforeEach
    void load() {
        // Clearing both stores is needed because the plugin test registers a sign-address plugin
        // that would otherwise change punch positions in tests run after it.
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("home.json");
        RequestContext.signIn(1L);
    }

    private static Date day(String text) {
        return WTCDateUtils.str2Date(text, "yyyy-MM-dd");
    }

    private static Set<String> days(String... days) {
        return new HashSet<>(Arrays.asList(days));
    }

    private static CalendarGetDataModel calendar(String... days) {
        CalendarGetDataModel model = new CalendarGetDataModel();
        model.setDateList(Arrays.asList(days));
        return model;
    }

    /**
     * Builds a bill source with one item whose unit is "h"; the index sets the display order,
     * which the detail test expects the result to follow.
     */
    private static DailySource source(int index, String no, String name, String value) {
        DailySource source = new DailySource();
        source.setIndex(index);
        source.setBusClassifyNo(no);
        source.setBusClassify(name);
        DailySource.AttItem item = new DailySource.AttItem();
        item.setAttItemName(name);
        item.setAttItemValue(new BigDecimal(value));
        item.setUnit("h");
        source.getAttItems().add(item);
        return source;
    }

    /**
     * Only one day has sources, and they are listed out of index order (2, 1, 0, 3, 4) with one
     * item valued 0.
     */
    private static Map<String, List<DailySource>> sources() {
        return Collections.singletonMap("2026-11-18", new ArrayList<>(Arrays.asList(source(2, "3", "加班", "2"),
                source(1, "2", "出差", "1.5"), source(0, "1", "出勤", "8"), source(3, "4", "休假", "0"), source(4, "5", "补签", "1"))));
    }

    /**
     * Uses the schedule of attendance file 3002 and the abnormal configuration returned for 1L and
     * "A".
     */
    private Map<String, Map<String, Object>> schedule() {
        return helper.queryScheduleInfoByAttFileBoId(3002L, "2026-11-18", SchemaServiceHelper.getInstance().getAbnormalConfig(1L, "A"));
    }

    private List<AttRecordModel> records(String date) {
        // The day states are built without sources, then Base64-serialized, because the detail
        // query takes them as a string.
        String dateState = SerializationUtils.serializeToBase64(helper.getCalendarData(calendar("2026-11-18", "2026-11-22"), schedule(), null));
        // The true argument lets abnormal deal methods appear; the by-person call in the detail
        // test passes false and expects them to be null.
        return helper.getSignCardDetailWithEmployeeId(2001L, 1L, date, "0", dateState, true,
                SerializationUtils.serializeToBase64(sources()));
    }

    /**
     * Flattens a day state into one string for comparison; unset fields print as "null".
     */
    private static String state(DateStateModel m) {
        return m.getDate() + " " + m.getDateAttribute() + " " + m.getHoliday() + " " + m.isOff() + " " + m.isAbnormal() + " " + m.getBillList();
    }

    @Test
    void attFileRangesOfEmployee() {
        // Two files split the month with no gap between them, and each returned range is clipped
        // to the queried month.
        Map<Long, Tuple<Date, Date>> ranges = helper.getAttFileMapWithEmployeeId(2001L, day("2026-11-01"), day("2026-11-30"));
        assertEquals(2, ranges.size());
        assertEquals(new Tuple<>(day("2026-11-01"), day("2026-11-10")), ranges.get(3001L));
        assertEquals(new Tuple<>(day("2026-11-11"), day("2026-11-30")), ranges.get(3002L));
        // The by-person lookup gives the same map, so person 1001 and employee 2001 lead to the
        // same files in the fixture.
        assertEquals(ranges, helper.getAttFileMap(1001L, day("2026-11-01"), day("2026-11-30")));
        // Without bounds the ranges are not clipped, and the open-ended file runs to its
        // far-future end.
        Map<Long, Tuple<Date, Date>> all = helper.getAllAttFileMapWithEmployeeId(2001L);
        assertEquals(new Tuple<>(day("2026-01-01"), day("2026-11-10")), all.get(3001L));
        assertEquals(new Tuple<>(day("2026-11-11"), day("2999-12-31")), all.get(3002L));
        // A null id or a null bound is rejected with KDBizException instead of giving an empty
        // map.
        assertThrows(KDBizException.class, () -> helper.getAttFileMapWithEmployeeId(null, day("2026-11-01"), day("2026-11-30")));
        assertThrows(KDBizException.class, () -> helper.getAttFileMap(1001L, null, day("2026-11-30")));
        assertThrows(KDBizException.class, () -> helper.getAllAttFileMapWithEmployeeId(null));
    }

    @Test
    void monthSchedule() {
        Set<Long> config = Collections.singleton(1003L);
        assertEquals(days("2026-11-18", "2026-11-21", "2026-11-22"), schedule().keySet());
        // By person, the schedule covers both files, so it also includes the one scheduled day
        // from the earlier file.
        Map<String, Map<String, Object>> byPerson = helper.queryScheduleInfoByUserId(1001L, "2026-11-18", config);
        assertEquals(days("2026-11-05", "2026-11-18", "2026-11-21", "2026-11-22"), byPerson.keySet());
        // 当天的异常类型不在异常配置中：不算异常
        assertEquals(false, byPerson.get("2026-11-18").get("isexception"));
        Map<Long, Tuple<Date, Date>> files = helper.getAttFileMap(1001L, day("2026-11-01"), day("2026-11-10"));
        // Limiting the query to the earlier file's range leaves only that file's single scheduled
        // day.
        assertEquals(days("2026-11-05"), helper.queryScheduleInfoByMultiBo(1001L, files, "2026-11-05", config).keySet());
    }

    @Test
    void calendarOfDays() {
        CalendarGetDataModel model = calendar("2026-11-18", "2026-11-21", "2026-11-22");
        // Expected: the working day is abnormal and lists two bill names from the sources; the off
        // day and the holiday are both off, and only the holiday has a name.
        assertEquals(Arrays.asList("2026-11-18 WORKDAY null false true [出差, 加班]", "2026-11-21 OFFDAY null true false null",
                "2026-11-22 HOLIDAY 司庆 true false null"),
                helper.getCalendarData(model, schedule(), sources()).stream().map(HomePageServiceHelperTest::state).collect(Collectors.toList()));
        // With file ranges passed in, the off day gains a bill name that the call without ranges
        // leaves null.
        Map<Long, Tuple<Date, Date>> files = Collections.singletonMap(3002L, new Tuple<>(day("2026-11-01"), day("2026-11-30")));
        assertEquals(Arrays.asList("[出差, 加班]", "[调班单]", "null"), helper.getCalendarData(files, model, schedule(), sources()).stream()
                .map(m -> String.valueOf(m.getBillList())).collect(Collectors.toList()));
    }

    @Test
    void calendarRules() {
        // DS-0002 maps to OFFDAY, DS-0003 to HOLIDAY, and null falls back to WORKDAY.
        assertEquals(Arrays.asList("OFFDAY", "HOLIDAY", "WORKDAY"),
                Arrays.asList(helper.getDateAttribute("DS-0002"), helper.getDateAttribute("DS-0003"), helper.getDateAttribute(null)));
        // A requested day with no schedule row is left out, so asking for two days gives one
        // state.
        List<DateStateModel> states = helper.getCalendarData(calendar("2026-11-19", "2026-11-21"), schedule(), null);
        assertEquals(Collections.singletonList("2026-11-21"), states.stream().map(DateStateModel::getDate).collect(Collectors.toList()));
    }

    @Test
    void cardRecordsOfDay() {
        List<AttRecordModel> records = records("2026-11-18");
        assertEquals(1, records.size());
        AttRecordModel record = records.get(0);
        CardRecordModel card = record.getCardRecord().get(0);
        // Only the on-duty side is late, so the off-duty status is null.
        assertEquals("迟到 null 2026-11-18 09:00:00 09:12 A座大门 18:05 A座大门", card.getWorkCardStatus() + " " + card.getOffCardStatus()
                + " " + card.getWorkShouldCardTime() + " " + card.getWorkCardTime() + " " + card.getWorkCardPosition()
                + " " + card.getOffCardTime() + " " + card.getOffCardPosition());
        assertEquals("补签申请", record.getAbnormalDealMethods().get(0).getValue());
        ExRecordModel ex = record.getNonNormalAbnormalList().get(0);
        // The absence goes into the separate abnormality list, with a leave application as its
        // option.
        assertEquals("旷工 休假申请", ex.getStatus() + " " + ex.getAbnormalDealMethods().get(0).getValue());
        assertEquals("true [09:00-18:00] 标准班", record.isExistAtt() + " " + record.getShiftPeriod() + " " + record.getShiftName());
        // Details follow source index 0, 1, 2, 4; the index-3 source valued 0 does not appear.
        assertEquals(Arrays.asList("出勤 8h", "出差 1.5h", "加班 2h", "补签 1h"), record.getDetails().stream()
                .map(b -> b.getBillType() + " " + b.getBillList().get(0).getDuration()).collect(Collectors.toList()));
        // With handling disabled, the late status still shows but no deal methods are attached.
        AttRecordModel byPerson = helper.getSignCardDetail(1001L, 1L, "2026-11-18", "1", null, false, null).get(0);
        assertEquals("迟到", byPerson.getCardRecord().get(0).getWorkCardStatus());
        assertNull(byPerson.getAbnormalDealMethods());
    }

    @Test
    void cardRecordRules() {
        // Asking for the single-punch day returns two records, that day and the day before it, so
        // they are keyed by date.
        Map<String, AttRecordModel> byDay = records("2026-11-25").stream().collect(Collectors.toMap(AttRecordModel::getDate, r -> r));
        assertEquals(days("2026-11-24", "2026-11-25"), byDay.keySet());
        // The earlier day has no off-duty punch and shows the missing-card status.
        assertEquals("缺卡", byDay.get("2026-11-24").getCardRecord().get(0).getOffCardStatus());
        AttRecordModel single = byDay.get("2026-11-25");
        CardRecordModel card = single.getCardRecord().get(0);
        // Card type "2" gives one card pair that holds only the on-duty punch time and position.
        assertEquals("2 1 08:58 B座", single.getCardType() + " " + single.getCardRecord().size() + " " + card.getWorkCardTime()
                + " " + card.getWorkCardPosition());
        assertFalse(records("2026-11-22").get(0).isExistAtt());
        // A punch on the off day still produces a record with its time and position.
        AttRecordModel restDay = records("2026-11-21").get(0);
        assertEquals("2026-11-21 10:05 C座", restDay.getDate() + " " + restDay.getCardRecord().get(0).getWorkCardTime() + " "
                + restDay.getCardRecord().get(0).getWorkCardPosition());
        // A day from the earlier file gives an empty list, not an error.
        assertTrue(records("2026-11-05").isEmpty());
    }

    @Test
    void signAddressPluginPicksPresetBiz1() {
        // The registered plugin picks the first preset column, so the position shows the gate text
        // instead of the building text.
        PluginRegistry.register(ISignAddressReplacePlugin.class, e -> e.setUseColumn(SignAddressChooseEvent.ChoosePreSetBiz.PRESETBIZ1));
        AttRecordModel record = records("2026-11-25").stream().filter(r -> "2026-11-25".equals(r.getDate())).findFirst().get();
        assertEquals("东门闸机", record.getCardRecord().get(0).getWorkCardPosition());
    }

    @Test
    void daySummary() {
        List<AttRecordModel> records = records("2026-11-18");
        Map<String, Object> data = new HashMap<>();
        // setData writes the chosen day and reuses the record's details list itself, not a copy.
        helper.setData(data, records, "2026-11-18", 2001L);
        assertEquals("2026-11-18", data.get("chosedate"));
        assertSame(records.get(0).getDetails(), data.get("details"));
        assertEquals(Boolean.TRUE, data.get("abnormal"));
    }

    @Test
    void daySummaryHidesAbnormalAfterAccountTo() {
        List<AttRecordModel> records = records("2026-11-18");
        // For a later day and for a day in the earlier file, the abnormal key is written with null
        // rather than left out, so callers need containsKey to tell the two cases apart.
        for (String date : new String[]{"2026-11-25", "2026-11-05"}) {
            Map<String, Object> data = new HashMap<>();
            helper.setData(data, records, date, 2001L);
            assertTrue(data.containsKey("abnormal"));
            assertNull(data.get("abnormal"));
        }
    }

    @Test
    void attConfirmOfDate() {
        Map<String, Object> map = new HashMap<>();
        helper.setAttConfirmByDate(map, 2001L, day("2026-11-18"));
        // For a date with a confirmation, both its id and its status are written into the map.
        assertEquals("7001 B", map.get("attConfirmId") + " " + map.get("attConfirmStatus"));
    }

    @Test
    void attConfirmInvalidOrMissing() {
        Map<String, Object> map = new HashMap<>();
        helper.setAttConfirmByDate(map, 2001L, day("2026-10-15"));
        // An invalid confirmation still writes its id, with status "0".
        assertEquals("7002 0", map.get("attConfirmId") + " " + map.get("attConfirmStatus"));
        Map<String, Object> none = new HashMap<>(Collections.singletonMap("k", "v"));
        // With no confirmation for the date the map is left untouched and keeps its existing
        // entry.
        helper.setAttConfirmByDate(none, 2001L, day("2026-12-15"));
        assertEquals(Collections.singletonMap("k", "v"), none);
    }
}
