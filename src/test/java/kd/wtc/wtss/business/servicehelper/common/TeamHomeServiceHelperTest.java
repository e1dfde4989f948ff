/*
 * Checks TeamHomeServiceHelper against the team fixtures: which persons and attendance files org
 * 501 yields over 2026, and how the signed-in user changes that. It also covers building the
 * target-info dialog from the clicked statistic source, with and without an
 * AttTargetQueryExpandService plugin, and setting the min and max dates of two DateEdit controls.
 * The dialog tests first resolve the source record with getDynamicObjectByChickSourceId and then
 * pass it to getTargetInfoDiaLogParameter, so the record's fields decide what the dialog shows.
 */
package kd.wtc.wtss.business.servicehelper.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.field.DateEdit;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.PluginRegistry;
import kd.sdk.wtc.wtss.business.teamhome.AttTargetQueryExpandService;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

class TeamHomeServiceHelperTest {
    private final TeamHomeServiceHelper helper = TeamHomeServiceHelper.getInstance();
    /**
     * A set, because getPersonId returns a set and the comparisons are done as sets, which ignores
     * order.
     */
    private final Set<Long> persons = new HashSet<>(Arrays.asList(1101L, 1102L, 1103L));
    /**
     * start and end span the whole of 2026; start is also the lower bound expected for the period
     * picker in dateEditRange.
     */
    private final Date start = day("2026-01-01");
    private final Date end = day("2026-12-31");

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("team.json");
        RequestContext.signIn(1L);
    }

    private static Date day(String text) {
        return WTCDateUtils.str2Date(text, "yyyy-MM-dd");
    }

    private static Date date(LocalDate date) {
        return WTCDateUtils.toDate(date);
    }

    private static Map<Long, Long> fileIds(Map<Long, DynamicObject> files) {
        // Each person's file record is reduced to its id, so that all the file lookups can be
        // compared against the same id map.
        return files.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getLong("id")));
    }

    /**
     * Every query uses org 501 and November 2026; only the statistic type and the source id vary
     * between tests.
     */
    private static AttStatisticQueryParam param(StaTypeEnum type, Long sourceId) {
        AttStatisticQueryParam param = new AttStatisticQueryParam();
        param.setStaTypeEnum(type);
        param.setChickSourceId(sourceId);
        param.setAffiliateAdminOrgId(501L);
        param.setStartDate(day("2026-11-01"));
        param.setEndDate(day("2026-11-30"));
        return param;
    }

    private FormShowParameter dialog(AttStatisticQueryParam param, DynamicObject source) {
        return helper.getTargetInfoDiaLogParameter(param, source);
    }

    private static void assertDetails(String json, FormShowParameter dialog) {
        // Both sides are parsed as JSON objects, so key order and whitespace in the stored string
        // do not matter; the custom param must be a String.
        assertEquals(JSON.parseObject(json), JSON.parseObject((String) dialog.getCustomParam("target_info_key")));
    }

    @Test
    void teamPersonsAndFiles() {
        // For user 1, only persons 1101 and 1102 come back, with files 4102 and 4201; 1103 is
        // absent from every result.
        Map<Long, Long> newest = new HashMap<>();
        newest.put(1101L, 4102L);
        newest.put(1102L, 4201L);
        // All four lookups have to agree on the same persons and file ids, whether the result is a
        // person set, a map of records or a set of ids.
        assertEquals(newest.keySet(), helper.getPersonId(start, end, Collections.singleton(501L)));
        assertEquals(newest, fileIds(helper.getAttFile(persons, 501L, start, end)));
        assertEquals(newest, fileIds(helper.getAttFileWithHasOrg(persons, 501L, start, end)));
        assertEquals(new HashSet<>(newest.values()), helper.getAttFileIdSet(persons, 501L, start, end));
    }

    @Test
    void filesOnlyInPermittedOrgs() {
        // User 2 sees all three persons, including 1103 with file 4301. User 9 gets an empty
        // person set and an empty file-id set.
        RequestContext.signIn(2L);
        assertEquals(persons, helper.getPersonId(start, end, Collections.singleton(501L)));
        assertEquals(4301L, helper.getAttFile(persons, 501L, start, end).get(1103L).getLong("id"));
        RequestContext.signIn(9L);
        assertTrue(helper.getPersonId(start, end, Collections.singleton(501L)).isEmpty());
        assertTrue(helper.getAttFileIdSet(persons, 501L, start, end).isEmpty());
    }

    @Test
    void targetInfoDialogFromKpiService() {
        AttStatisticQueryParam param = param(StaTypeEnum.DAILY, 601L);
        // The source record is resolved first and then passed in; the dialog's caption comes from
        // its name, which statisticSourceOfClick shows to be 迟到人数.
        FormShowParameter dialog = dialog(param, helper.getDynamicObjectByChickSourceId(param));
        assertEquals("wtss_targetinfodialog", dialog.getFormId());
        assertEquals("迟到人数", dialog.getCaption());
        assertEquals(ShowType.Modal, dialog.getOpenStyle().getShowType());
        // The details map the caption to a list of rows, each with a name, a number and a value.
        assertDetails("{\"迟到人数\":[{\"name\":\"李四\",\"number\":\"P101\",\"value\":\"2\"}]}", dialog);
    }

    @Test
    void targetInfoDialogFromPluginOrNone() {
        AttStatisticQueryParam param = param(StaTypeEnum.DAILY, 601L);
        DynamicObject source = helper.getDynamicObjectByChickSourceId(param);
        // A plugin that returns an empty map leaves the built-in details in place.
        PluginRegistry.register(AttTargetQueryExpandService.class, (p, kpi) -> new HashMap<>());
        assertDetails("{\"迟到人数\":[{\"name\":\"李四\",\"number\":\"P101\",\"value\":\"2\"}]}", dialog(param, source));
        // The registry is cleared between registrations so that only one plugin is active for each
        // dialog call.
        PluginRegistry.clear();
        // A plugin that returns a non-empty map replaces the details entirely; its second argument
        // arrives as 701, which shows up as the "kpi" value.
        PluginRegistry.register(AttTargetQueryExpandService.class, (p, kpi) -> Collections.singletonMap("插件",
                Collections.singletonList(Collections.singletonMap("kpi", String.valueOf(kpi)))));
        assertDetails("{\"插件\":[{\"kpi\":\"701\"}]}", dialog(param, source));
        PluginRegistry.clear();
        // With the plugin removed and teamhomekpi set to 799, no target_info_key param is set at
        // all.
        source.set("teamhomekpi", 799L);
        assertNull(dialog(param, source).getCustomParam("target_info_key"));
    }

    @Test
    void dateEditRange() {
        FormView view = new FormView();
        view.addControl("day", new DateEdit());
        view.addControl("period", new DateEdit());
        // With a null date, the day picker runs from three months back to yesterday, and the
        // period picker runs from 2026-01-01 to yesterday. The model field changeyear is also set
        // to yesterday.
        helper.setDateEditRange(null, view, "day", "period");
        DateEdit dayEdit = view.getControl("day");
        DateEdit periodEdit = view.getControl("period");
        // The expected values are computed from the current clock, just as the helper computes
        // them.
        Date yesterday = date(LocalDate.now().minusDays(1));
        assertEquals(date(LocalDate.now().minusMonths(3)), dayEdit.getMinDate());
        assertEquals(yesterday, dayEdit.getMaxDate());
        assertEquals(start, periodEdit.getMinDate());
        assertEquals(yesterday, periodEdit.getMaxDate());
        assertEquals(yesterday, view.getModel().getValue("changeyear"));
        // A given date replaces yesterday as the day picker's upper bound; in this case the max
        // becomes 2026-11-20.
        helper.setDateEditRange(day("2026-11-20"), view, "day", "period");
        assertEquals(day("2026-11-20"), dayEdit.getMaxDate());
    }

    @Test
    void dateEditRangeWithoutSignedInPerson() {
        // User 9 has no person, so the helper posts exactly one error, closes the view and leaves
        // the period picker's bounds unset.
        RequestContext.signIn(9L);
        FormView view = new FormView();
        view.addControl("day", new DateEdit());
        view.addControl("period", new DateEdit());
        helper.setDateEditRange(null, view, "day", "period");
        assertEquals(1, view.getErrorNotifications().size());
        assertTrue(view.isClosed());
        assertNull(((DateEdit) view.getControl("period")).getMinDate());
    }

    @Test
    void statisticSourceOfClick() {
        // The same source id 601 resolves to different records by statistic type: DAILY gives 迟到人数
        // and PERIOD gives 月迟到人数. A null id gives no record.
        assertEquals("迟到人数", helper.getDynamicObjectByChickSourceId(param(StaTypeEnum.DAILY, 601L)).getString("name"));
        assertEquals("月迟到人数", helper.getDynamicObjectByChickSourceId(param(StaTypeEnum.PERIOD, 601L)).getString("name"));
        assertNull(helper.getDynamicObjectByChickSourceId(param(StaTypeEnum.DAILY, null)));
    }
}
