/*
 * Checks MobileHomePageBusiness against the mobile fixtures while user 1 is signed in. It covers
 * writing the scheme and rule ids into the page cache, choosing a scheme from an attendance-file
 * map (optionally through an ISchemeMatchPlugin), building the period picker, the header labels,
 * the person's charged orgs, date checks against those charge rows, staff authority, and a
 * property switch. The stub FormView records the cache, notifications and visibility, and the
 * tests read their results back from it. chargeParam must fill a query param before checkDates or
 * checkDate can find any charge rows.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.PluginRegistry;
import kd.sdk.wtc.wtbs.business.mobilescheme.ISchemeMatchPlugin;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtss.business.attstatistics.AttStatisticsFormService;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;
import kd.wtc.wtss.common.dto.mobilehome.PeriodModel;

class MobileHomePageBusinessTest {
    /**
     * The dotted field path under which a file map carries its org id; changing only this entry
     * changes the chosen scheme.
     */
    private static final String ORG = "attfilebase.wtp_attfilebase.affiliateadminorg.id";
    private final MobileHomePageBusiness biz = MobileHomePageBusiness.getInstance();
    private final FormView view = new FormView();

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("mobile.json");
        RequestContext.signIn(1L);
    }

    private static Date day(String text) {
        return WTCDateUtils.str2Date(text, "yyyy-MM-dd");
    }

    private static Map<String, String> file(String orgId) {
        Map<String, String> map = new HashMap<>();
        // The file id is fixed at 30021 because the plugin in schemeMatchPluginChooses decides
        // based on that exact value.
        map.put("id", "30021");
        map.put(ORG, orgId);
        return map;
    }

    private static String today() {
        // Today's date in the same yyyy-MM-dd pattern that getEndDateValue returns.
        return WTCDateUtils.date2Str(new Date(), "yyyy-MM-dd");
    }

    @Test
    void schemeAndRuleOfUser() {
        // File 1001 resolves to scheme 2 and rule 5, which are stored in the page cache as
        // strings.
        biz.setSchRuleCache(view, 1001L);
        assertEquals("2", view.getPageCache().get("cache_id_scheme"));
        assertEquals("5", view.getPageCache().get("cache_id_rule"));
    }

    @Test
    void subordinateConditionMatchesOrgUnderIt() {
        // In workspace "A", a file in org 110 gets scheme 2 and a file in org 200 gets scheme 3.
        assertEquals(2L, biz.getSchemeIdWithWorkspace(file("110"), "A"));
        assertEquals(3L, biz.getSchemeIdWithWorkspace(file("200"), "A"));
    }

    @Test
    void schemeMatchPluginChooses() {
        // The plugin returns the last candidate id for file 30021 and null for any other file.
        PluginRegistry.register(ISchemeMatchPlugin.class, (fileId, ids) -> fileId == 30021L ? ids.get(ids.size() - 1) : null);
        // Without the plugin, org 110 gives scheme 2; with it, the result is 3, so the candidate
        // list ends in 3 and the plugin's choice wins.
        assertEquals(3L, biz.getSchemeIdWithWorkspace(file("110"), "A"));
    }

    @Test
    void deprecatedSchemeMatchesMappedFields() {
        // getSchemeId takes the file map fetched for 2026-06-01 and resolves it to scheme 1.
        assertEquals(1L, biz.getSchemeId(MobileHomePageServiceHelper.getAttFile(1001L, "2026-06-01")));
    }

    @Test
    void teamSchemeOfChargedOrgs() {
        // For user 1, the team lookup writes scheme 62 and rule 5.
        biz.setTeamSchRuleCache(view, 5L);
        assertEquals("62", view.getPageCache().get("cache_id_scheme"));
        assertEquals("5", view.getPageCache().get("cache_id_rule"));
    }

    @Test
    void teamSchemeWithoutChargedOrgKeepsCache() {
        // User 2 charges no org. The pre-set scheme "9" is left in place, no rule is written, and
        // one error is posted.
        RequestContext.signIn(2L);
        view.getPageCache().put("cache_id_scheme", "9");
        biz.setTeamSchRuleCache(view, 5L);
        assertEquals("9", view.getPageCache().get("cache_id_scheme"));
        assertNull(view.getPageCache().get("cache_id_rule"));
        assertEquals(1, view.getErrorNotifications().size());
    }

    @Test
    void periodPicker() {
        CustomControl control = new CustomControl();
        // Given employee 2001's periods and the day 2026-11-15, the current period is 83
        // (20261101~20261130), whose original id is "803". The control receives an "init" event
        // whose args are a PeriodModel.
        PeriodDetailModel cur = biz.periodDataInit(MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(2001L),
                "2026-11-15", control);
        assertEquals(83L, cur.getId());
        assertEquals("2026年11月(20261101~20261130)", cur.getPeriod());
        assertEquals("803", cur.getOriginalPeriodId());
        assertEquals("init", control.getData().get("event"));
        PeriodModel model = (PeriodModel) control.getData().get("args");
        assertEquals(cur.getPeriod(), model.getCurPeriod());
        // The picker groups by year: the input 81, 82, 83, 84 becomes 2026 with 83, 82 and 2025
        // with 81. Period 84 (year 2999) is left out.
        assertEquals("2026:83,82;2025:81", model.getPeriodList().stream().map(y -> y.getYear() + ":"
                + y.getAttList().stream().map(p -> String.valueOf(p.getId())).collect(Collectors.joining(",")))
                .collect(Collectors.joining(";")));
    }

    @Test
    void periodPickerFallsBackToFirstListed() {
        List<PerAttPeriod> periods = MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(2001L);
        // A day in 2999 falls back to 81, the first entry of the input list, even though the list
        // also holds the 2999 period 84.
        assertEquals(81L, biz.periodDataInit(periods, "2999-01-15", new CustomControl()).getId());
    }

    @Test
    void endDateValue() {
        // An end date in the past is returned unchanged. A future or empty end date gives today,
        // and a null period gives null.
        PeriodDetailModel period = new PeriodDetailModel();
        period.setEndDate("2026-11-30");
        assertEquals("2026-11-30", biz.getEndDateValue(period));
        period.setEndDate("2999-01-31");
        assertEquals(today(), biz.getEndDateValue(period));
        period.setEndDate("");
        assertEquals(today(), biz.getEndDateValue(period));
        assertNull(biz.getEndDateValue(null));
    }

    @Test
    void headerLabels() {
        Label name = new Label();
        Label number = new Label();
        Label postAndOrg = new Label();
        Image image = new Image();
        // Person data behind file 3002 fills the labels; post and org are joined with " · ", and
        // the picture becomes a full URL.
        biz.setPersonLabInfo(3002L, name, number, postAndOrg, image);
        assertEquals("张三", name.getText());
        assertEquals("P001", number.getText());
        assertEquals("工程师 · 研发部", postAndOrg.getText());
        assertEquals("http://localhost/img/zs.png", image.getUrl());
    }

    @Test
    void headerLabelsWithoutAssignmentOrCustomPicture() {
        // The person record is saved with the default picture path before the call, so that the
        // image check sees it.
        DynamicObject person = DataStore.queryById("hrpi_person", 1001L);
        person.set("headsculpture", "/images/pc/emotion/default_person_82_82.png");
        DataStore.save("hrpi_person", person);
        Label postAndOrg = new Label();
        Image image = new Image();
        // File 3001 has no post or org, so each half shows "-". The default picture leaves the
        // image URL unset.
        biz.setPersonLabInfo(3001L, new Label(), new Label(), postAndOrg, image);
        assertEquals("- · -", postAndOrg.getText());
        assertNull(image.getUrl());
    }

    @Test
    void chargedOrgsLeaveOutAgency() {
        // Only org 110 comes back for person 1001, both from the plain lookups and from the Plus
        // variants, which return rows with adminorg and effdt fields.
        assertEquals(Collections.singletonList(110L), biz.getAllAdminOrgIdByPersonId(1001L));
        assertEquals(Collections.singletonList(110L), biz.getAdminOrgIdByOwner(1001L, new Date()));
        assertEquals(110L, biz.getAllAdminOrgIdByPersonIdPlus(1001L).get(0).get("adminorg"));
        assertEquals(Collections.singletonList("2026-01-01 00:00:00"),
                biz.getAdminOrgIdByOwnerPlus(1001L, new Date()).stream().map(r -> r.get("effdt")).collect(Collectors.toList()));
    }

    @Test
    void chargedOrgsOfPersonZeroAreEmpty() {
        // Person 0 gets empty lists from all four lookups rather than null.
        assertTrue(biz.getAllAdminOrgIdByPersonId(0L).isEmpty());
        assertTrue(biz.getAllAdminOrgIdByPersonIdPlus(0L).isEmpty());
        assertTrue(biz.getAdminOrgIdByOwner(0L, new Date()).isEmpty());
        assertTrue(biz.getAdminOrgIdByOwnerPlus(0L, new Date()).isEmpty());
    }

    private AttStatisticQueryParam chargeParam() {
        AttStatisticQueryParam param = new AttStatisticQueryParam();
        // The map obtained from the param is filled in place, so later checks on this param see
        // the charge rows.
        AttStatisticsFormService.getInstance().collectAdminOrgIdByPersonIdPlusMap(view, new ArrayList<>(),
                param.getAdminOrgIdByPersonIdPlusMap());
        return param;
    }

    @Test
    void queryRangeInCharge() {
        AttStatisticQueryParam param = chargeParam();
        // March 2026 in org 110 passes checkDates, which also records 110 as the param's affiliate
        // org.
        assertTrue(biz.checkDates(true, "1", view, param, new Tuple<>(day("2026-03-01"), day("2026-03-31")), 110L));
        assertEquals(110L, param.getAffiliateAdminOrgId());
    }

    @Test
    void dailyNeedsInsidePeriodAndQuotaOverlap() {
        AttStatisticQueryParam param = chargeParam();
        param.setAffiliateAdminOrgId(110L);
        // This range runs from December 2025 into January 2026. Type "1" rejects it while "2" and
        // "3" accept it, but "2" rejects a range that lies wholly in 2025.
        Tuple<Date, Date> overlap = new Tuple<>(day("2025-12-01"), day("2026-01-31"));
        assertFalse(biz.checkDate(false, "1", view, param, overlap));
        assertTrue(biz.checkDate(false, "2", view, param, overlap));
        assertTrue(biz.checkDate(false, "3", view, param, overlap));
        assertFalse(biz.checkDate(false, "2", view, param, new Tuple<>(day("2025-01-01"), day("2025-12-31"))));
    }

    @Test
    void noFittingChargeRowShowsError() {
        AttStatisticQueryParam param = chargeParam();
        Tuple<Date, Date> before = new Tuple<>(day("2025-01-01"), day("2025-01-31"));
        // January 2025 fails either way; only when the first argument is true is one error posted.
        assertFalse(biz.checkDates(false, "1", view, param, before, 110L));
        assertTrue(view.getErrorNotifications().isEmpty());
        assertFalse(biz.checkDates(true, "1", view, param, before, 110L));
        assertEquals(1, view.getErrorNotifications().size());
    }

    @Test
    void staffAuthority() {
        Map<String, String> archives = Collections.singletonMap("boid", "3002");
        // Archive boid 3002 with scheme 1 has authority, so no control visibility is changed.
        assertFalse(biz.isNotHaveStaffAuthority(view, archives, 1L));
        assertTrue(view.getVisibleMap().isEmpty());
    }

    @Test
    void noStaffAuthorityShowsPanel() {
        Map<String, String> archives = Collections.singletonMap("boid", "3002");
        // Empty archives, scheme 0 and scheme 99 each count as having no authority.
        assertNoAuthority(Collections.emptyMap(), 1L);
        assertNoAuthority(archives, 0L);
        assertNoAuthority(archives, 99L);
    }

    private void assertNoAuthority(Map<String, String> archives, long schemeId) {
        FormView v = new FormView();
        assertTrue(biz.isNotHaveStaffAuthority(v, archives, schemeId));
        // With no authority, the normal panel is hidden and the no-authority panel is shown.
        assertFalse(v.isVisible("flexnormal"));
        assertTrue(v.getVisibleMap().get("flexnoauthor"));
    }

    @Test
    void showParameter() {
        MobileFormShowParameter parameter = biz.getShowParameter("wtam_busitripselfbillmob", ShowType.Modal);
        assertEquals("wtam_busitripselfbillmob", parameter.getFormId());
        assertEquals(ShowType.Modal, parameter.getOpenStyle().getShowType());
    }

    @Test
    void openBillListSetting() {
        // With no property loaded, the answer is true; loading the property with false turns it
        // off.
        assertTrue(biz.canOpenBillListByCommonFunc());
        DataStore.loadJson("{\"wtc_properties\":[{\"key\":\"kd.wtc.wtss.MobileHome.self.openBillList\",\"value\":false}]}");
        assertFalse(biz.canOpenBillListByCommonFunc());
    }
}
