/*
 * Opens PC forms from a personal home page: a modal detail form for a common problem kept in the
 * page cache, and a new-tab apply form for dealing with an attendance abnormality. On the
 * abnormality path, a form id is found in one of two ways. Either BillReplaceExtPlugin extensions
 * fill in a BeforeShowApplyPageEvent, or the form id is read from the non-preset bill type
 * configuration. getBillShowParameter then builds the parameters after checking that the current
 * user and their attendance file exist, and it shows a tip instead of a form when either is
 * missing. The class keeps no state and is reached through a holder singleton.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.common.enums.WTCApplyType;
import kd.sdk.wtc.wtbs.common.enums.WTCBillType;
import kd.sdk.wtc.wtss.business.homepage.BeforeShowApplyPageEvent;
import kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.common.model.mobile.AbnormalDealModel;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AbnormalDealMethodModel;

public class PersonHomePCBusiness {

    private PersonHomePCBusiness() {
    }

    /**
     * The holder idiom creates INSTANCE only when the Instance class is first loaded, which is the
     * first call here.
     */
    @SdkDeprecated
    public static PersonHomePCBusiness getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * index is 1-based, so index 1 opens the first cached problem. The cache entry must hold a
     * Base64-serialized List of CommProblem.
     */
    public void goToProblemDetail(IFormView view, int index) {
        String problemString = view.getPageCache().get("cache_commproblem");
        // With no cached list, or an empty one, no form is opened.
        if (StringUtils.isEmpty(problemString)) {
            return;
        }
        List<MobileHomeConf.CommProblem> problems = (List<MobileHomeConf.CommProblem>) SerializationUtils.deSerializeFromBase64(problemString);
        if (CollectionUtils.isEmpty(problems)) {
            return;
        }
        Long pkId = problems.get(index - 1).getId();
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("wtss_problemdetail");
        Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
        // The problem is reloaded from wtp_attcommproblem by its id, so the detail form gets the
        // stored question, answer, modifier name and modify time rather than the cached copy.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_attcommproblem");
        DynamicObject problemObject = serviceHelper.queryOne(pkId);
        customParams.put("question", problemObject.get("question"));
        customParams.put("answer_tag", problemObject.get("answer_tag"));
        customParams.put("modifier", problemObject.getString("modifier.name"));
        customParams.put("modifytime", problemObject.get("modifytime"));
        // The id is passed on as well, so the detail form can tell which record it shows.
        customParams.put("pkid", pkId);
        showParameter.setCustomParams(customParams);
        view.showForm(showParameter);
    }

    @Deprecated
    public void showAddNewForm(IFormView view, AbnormalDealModel abnormalDealModel) {
        this.showAddNewFormForAbnormal(view, abnormalDealModel);
    }

    /**
     * getMethodId carries the bill type number and picks the route: numbers in APPLY_ID_MAP_PC go
     * through the extension event, and all others are looked up in the configured bill types.
     */
    public void showAddNewFormForAbnormal(IFormView view, AbnormalDealModel abnormalDealModel) {
        String billTypeNumber = abnormalDealModel.getMethodId();
        String formId;
        if (AbnormalDealMethodModel.APPLY_ID_MAP_PC.containsKey(billTypeNumber)) {
            formId = AbnormalDealMethodModel.APPLY_ID_MAP_PC.get(billTypeNumber);
            WTCBillType billType = BillCommonService.getInstance().BILL_TYPE_MAP.get(formId);
            // The event starts as a self-apply for the mapped bill type with an empty
            // BillShowParameter, which extensions may replace or fill during invokeReplace.
            BeforeShowApplyPageEvent beforeShowApplyPageEvent = new BeforeShowApplyPageEvent(billType, WTCApplyType.SELF, new BillShowParameter());
            WTCPluginProxy<BillReplaceExtPlugin> proxy = WTCPluginProxyFactory.create(BillReplaceExtPlugin.class, "kd.sdk.wtc.wtss.business.homepage.BillReplaceExtPlugin");
            proxy.invokeReplace((plugin) -> {
                plugin.beforeShowApplyPage(beforeShowApplyPageEvent);
            });
            FormShowParameter showParameter = beforeShowApplyPageEvent.getFormShowParameter();
            // An extension's parameter is shown only when the event ends up with a form id.
            // Otherwise the mapped formId is opened the standard way below.
            if (BillCommonService.getInstance().hasFormId(beforeShowApplyPageEvent)) {
                view.showForm(showParameter);
                return;
            }
        } else {
            List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issyspreset", "=", Boolean.FALSE));
            // If two configurations share a number, the first one loaded is kept.
            Map<String, SelectedBillConf> billId2ConfMap = selectedBillConfList.stream().collect(Collectors.toMap(SelectedBillConf::getNumber, Function.identity(), (oldValue, newValue) -> {
                return oldValue;
            }));
            // An unknown bill type number opens nothing and shows no message.
            if (!billId2ConfMap.containsKey(billTypeNumber)) {
                return;
            }
            formId = billId2ConfMap.get(billTypeNumber).getExpagepc();
        }
        // The app id comes from the current view's own show parameter. A null result means a tip
        // has already been shown, so nothing else is done.
        BillShowParameter formShowParameter = this.getBillShowParameter(view.getFormShowParameter().getAppId(), formId, view);
        if (formShowParameter == null) {
            return;
        }
        formShowParameter.setCustomParam("isAbnormal", Boolean.TRUE);
        // Only for method id 1050_S are the whole abnormality model and a caption passed on. The
        // caption takes characters 5 to 9 of the abnormal date string; for a yyyy-MM-dd value that
        // is the MM-dd part.
        if (StringUtils.equals(billTypeNumber, "1050_S")) {
            formShowParameter.setCustomParam("abnormalDetail", SerializationUtils.serializeToBase64(abnormalDealModel));
            formShowParameter.setCaption(String.format(Locale.ROOT, ResManager.loadKDString("%s补签申请", "MobileHomePageFormPlugin_1", "wtc-wtss-formplugin", new Object[0]), StringUtils.substring(abnormalDealModel.getAbnormalDate(), 5, 10)));
        }
        view.showForm(formShowParameter);
    }

    @Deprecated
    @SdkDeprecated
    public BillShowParameter getBillShowParameter(String formId) {
        // Delegates with a null app id and a null view.
        return this.getBillShowParameter((String)null, formId, (IFormView)null);
    }

    /**
     * Builds a main-new-tab BillShowParameter for the current user's newest attendance file
     * version. It returns null after showing a tip on the view when there is no user id or no
     * file.
     */
    @SdkDeprecated
    public BillShowParameter getBillShowParameter(String appId, String formId, IFormView view) {
        if (view == null) {
            return null;
        }
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        if (Objects.isNull(userId)) {
            view.showTipNotification(ResManager.loadKDString("您未完成入职，请先完成入职。", "PersonHomePCBusiness_2", "wtc-wtss-business", new Object[0]));
            return null;
        } else {
            // The "attfilebasef7" field name is passed along with the app and form, so the lookup
            // can scope the files to that F7 field.
            List<Long> top1IdList = BillUnifyService.getCurrUserAttFileTop1Ver(userId, appId, formId, "attfilebasef7");
            if (CollectionUtils.isEmpty(top1IdList)) {
                view.showTipNotification(ResManager.loadKDString("您当前组织下未创建考勤档案，请先创建考勤档案。", "PersonHomePCBusiness_1", "wtc-wtss-business", new Object[0]));
                return null;
            } else {
                // The last id in the list is the one preselected, while the whole list is passed
                // below as idList.
                Long attFileId = top1IdList.get(top1IdList.size() - 1);
                BillShowParameter formShowParameter = new BillShowParameter();
                formShowParameter.setFormId(formId);
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                formShowParameter.setCustomParam("applytyperadio", "0");
                formShowParameter.setCustomParam("attfilebasef7", attFileId);
                formShowParameter.setCustomParam("personid", userId);
                // attfilebasef7 holds the version id and attfile holds the matching boid, taken as
                // the first result of the batch lookup for that single version.
                List<Long> boids = AttFileF7Utils.batchQueryAttFileBoidByVid(Collections.singletonList(attFileId));
                formShowParameter.setCustomParam("attfile", boids.get(0));
                formShowParameter.setCustomParam("idList", top1IdList);
                return formShowParameter;
            }
        }
    }

    private static class Instance {
        private static final PersonHomePCBusiness INSTANCE = new PersonHomePCBusiness();

        private Instance() {
        }
    }
}
