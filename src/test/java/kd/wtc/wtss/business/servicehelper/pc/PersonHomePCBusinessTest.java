/*
 * Checks PersonHomePCBusiness against the pc fixtures while user 1 is signed in. goToProblemDetail
 * opens the common-problem detail only after the page cache holds the serialized problems. The
 * abnormal-handling calls open a bill form chosen by the method id, which a BillReplaceExtPlugin
 * may redirect, and show a tip when the user has no person or no attendance file. The stub
 * FormView records the forms shown and the tips posted, in call order.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.PluginRegistry;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;

class PersonHomePCBusinessTest {
    private final PersonHomePCBusiness biz = PersonHomePCBusiness.getInstance();
    private final FormView view = new FormView();

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("pc.json");
        RequestContext.signIn(1L);
    }

    private static AbnormalDealModel deal(String methodId) {
        AbnormalDealModel model = new AbnormalDealModel();
        model.setMethodId(methodId);
        model.setAbnormalDate("2026-11-18");
        return model;
    }

    @Test
    void commonProblem() {
        // With no cached problems, nothing is opened.
        biz.goToProblemDetail(view, 1);
        assertTrue(view.getShownForms().isEmpty());
        // The cache holds the common problems of scheme 1 in workspace "A", serialized to Base64;
        // entry 1 opens as a modal with its fields passed as custom params.
        view.getPageCache().put("cache_commproblem", SerializationUtils.serializeToBase64(
                SchemaServiceHelper.getInstance().getSchemeForHome(1L, "A").getCommProblems()));
        biz.goToProblemDetail(view, 1);
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("wtss_problemdetail", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        Map<String, Object> expected = new HashMap<>();
        expected.put("question", "忘打卡?");
        expected.put("answer_tag", "补签");
        expected.put("modifier", "管理员");
        expected.put("modifytime", "2026-10-01");
        expected.put("pkid", 601L);
        assertEquals(expected, shown.getCustomParams());
    }

    @Test
    void applyForAbnormality() {
        // "1050_S" opens the self supplementary-sign bill and "BT01" opens wtss_custbill, while
        // "XX" opens nothing, which leaves three forms in total.
        biz.showAddNewFormForAbnormal(view, deal("1050_S"));
        biz.showAddNewFormForAbnormal(view, deal("BT01"));
        biz.showAddNewFormForAbnormal(view, deal("XX"));
        // The plugin is registered after the first three calls, so it affects only the last one;
        // it renames the form after the bill type, giving cus_SUPSIGN.
        PluginRegistry.register(BillReplaceExtPlugin.class, e -> e.getFormShowParameter().setFormId("cus_" + e.getBillType()));
        biz.showAddNewForm(view, deal("1050_S"));
        List<FormShowParameter> shown = view.getShownForms();
        assertEquals(3, shown.size());
        FormShowParameter bill = shown.get(0);
        assertTrue(bill instanceof BillShowParameter);
        assertEquals("wtpm_supsignself", bill.getFormId());
        assertEquals(ShowType.MainNewTabPage, bill.getOpenStyle().getShowType());
        // The caption takes the month and day of 2026-11-18.
        assertEquals("11-18补签申请", bill.getCaption());
        // The bill receives file 30021, attfile 3002 and the id list 30011, 30021.
        assertEquals(30021L, bill.getCustomParam("attfilebasef7"));
        assertEquals(3002L, bill.getCustomParam("attfile"));
        assertEquals(Arrays.asList(30011L, 30021L), bill.getCustomParam("idList"));
        assertEquals(Boolean.TRUE, bill.getCustomParam("isAbnormal"));
        // The abnormal model is passed as Base64 and round-trips with its date intact.
        assertEquals("2026-11-18", ((AbnormalDealModel) SerializationUtils.deSerializeFromBase64(
                (String) bill.getCustomParam("abnormalDetail"))).getAbnormalDate());
        assertEquals("wtss_custbill", shown.get(1).getFormId());
        assertEquals(Boolean.TRUE, shown.get(1).getCustomParam("isAbnormal"));
        // The custom bill is opened with no caption.
        assertNull(shown.get(1).getCaption());
        assertEquals("cus_SUPSIGN", shown.get(2).getFormId());
    }

    @Test
    void applyWithoutPersonOrFileShowsTip() {
        // User 99 has no person and gets the onboarding tip; user 2 has no file in the current org
        // and gets the file tip. No form is opened for either.
        RequestContext.signIn(99L);
        biz.showAddNewFormForAbnormal(view, deal("1050_S"));
        RequestContext.signIn(2L);
        biz.showAddNewFormForAbnormal(view, deal("BT01"));
        assertEquals(Arrays.asList("您未完成入职，请先完成入职。", "您当前组织下未创建考勤档案，请先创建考勤档案。"),
                view.getTipNotifications());
        assertTrue(view.getShownForms().isEmpty());
    }
}
