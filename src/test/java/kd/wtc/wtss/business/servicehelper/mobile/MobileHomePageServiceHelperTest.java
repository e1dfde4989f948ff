/*
 * Checks the static lookups of MobileHomePageServiceHelper against the mobile fixtures while user
 * 1 is signed in. These cover the period lists for a person or an employee, the attendance-file
 * maps for a given day, the apply permissions for bill forms, and the apply form id and name
 * chosen by form-id prefix. The results are flattened into strings so that order and content are
 * checked together.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.stub.DataStore;
import kd.bos.stub.PluginRegistry;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;

class MobileHomePageServiceHelperTest {
    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("mobile.json");
        RequestContext.signIn(1L);
    }

    private static String ids(List<? extends PerAttPeriod> periods) {
        // Each period becomes "id/ascriptionYearMonth", joined with commas, so one string captures
        // both the order and the membership.
        return periods.stream().map(p -> p.getId() + "/" + p.getAscriptionYearMonth()).collect(Collectors.joining(","));
    }

    @Test
    void periodsOfAttPerson() {
        // Person 1001 has five periods, including 85, in this order. Person 1002 gets null rather
        // than an empty list.
        assertEquals("81/2025,85/2026,82/2026,83/2026,84/2999", ids(MobileHomePageServiceHelper.getUserAllPeriodsSimple(1001L)));
        assertNull(MobileHomePageServiceHelper.getUserAllPeriodsSimple(1002L));
    }

    @Test
    void periodsOfEmployeeFiles() {
        // Employee 2001 lists the same periods minus 85. Employee 2002 gets an empty list, not
        // null as in getUserAllPeriodsSimple.
        assertEquals("81/2025,82/2026,83/2026,84/2999", ids(MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(2001L)));
        assertTrue(MobileHomePageServiceHelper.getUserAllPeriodsSimpleWithEmployeeId(2002L).isEmpty());
    }

    @Test
    void periodReportsOfAttPersonFiles() {
        // The report lookup for person 1001 also omits period 85.
        assertEquals("81/2025,82/2026,83/2026,84/2999", ids(MobileHomePageServiceHelper.getUserAllPeriods(1001L)));
    }

    @Test
    void attFileOfDay() {
        // The file's values come back as strings keyed by plain field names. Person 0 gets an
        // empty map.
        Map<String, String> file = MobileHomePageServiceHelper.getAttFile(1001L, "2026-12-01");
        assertEquals("30021", file.get("id"));
        assertEquals("3002", file.get("boid"));
        assertEquals("110", file.get("affiliateadminorg"));
        assertEquals("8", file.get("workplace"));
        assertEquals("9", file.get("managescope"));
        assertTrue(MobileHomePageServiceHelper.getAttFile(0L, "2026-12-01").isEmpty());
    }

    @Test
    void attFileOfEmployeeForMatching() {
        // The employee variant keys fields by dotted paths. On 2025-06-01 it finds no file and
        // returns an empty map.
        Map<String, String> file = MobileHomePageServiceHelper.getAttFileWithEmployeeId(2001L, "2026-06-01");
        assertEquals("3001", file.get("boid"));
        assertEquals("7", file.get("attfilebase.wtp_attfilebase.workplace.id"));
        assertTrue(MobileHomePageServiceHelper.getAttFileWithEmployeeId(2001L, "2025-06-01").isEmpty());
    }

    @Test
    void applySelfPermission() {
        // Self-apply is allowed for wtom_otbill and wts_shift but not for wtam_trip, and
        // apply-for-others is allowed only for wts_shift.
        assertTrue(MobileHomePageServiceHelper.canApplySelf("wtom_otbill"));
        assertFalse(MobileHomePageServiceHelper.canApplySelf("wtam_trip"));
        assertTrue(MobileHomePageServiceHelper.canApplySelf("wts_shift"));
    }

    @Test
    void applyOtherPermission() {
        assertTrue(MobileHomePageServiceHelper.canApplyOther("wts_shift"));
        assertFalse(MobileHomePageServiceHelper.canApplyOther("wtom_otbill"));
    }

    @Test
    void otherPagePermission() {
        assertTrue(MobileHomePageServiceHelper.hasApplyOtherPermission("wtam", "wts_swshiftbill"));
        assertFalse(MobileHomePageServiceHelper.hasApplyOtherPermission("wtam", "wtabm_vaapply"));
        // An empty form id counts as permitted.
        assertTrue(MobileHomePageServiceHelper.hasApplyOtherPermission("wtam", ""));
    }

    @Test
    void applyFormIdByPrefix() {
        // The "wtpm_" prefix alone selects the form: true gives the self mobile form, false gives
        // the add form.
        assertEquals("wtpm_supsignself_m", MobileHomePageServiceHelper.getApplyFormId("wtpm_x", true));
        assertEquals("wtpm_supsignpc_addm", MobileHomePageServiceHelper.getApplyFormId("wtpm_x", false));
    }

    @Test
    void applyNameByPrefix() {
        assertEquals("调班单", MobileHomePageServiceHelper.getApplyName("wts_swshiftbill"));
        // A prefix with no known name gives null.
        assertNull(MobileHomePageServiceHelper.getApplyName("xx_bill"));
    }
}
