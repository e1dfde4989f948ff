/*
 * Builds team-home data for the current user. Several methods share one attendance-file query
 * pattern: a non-current, unchecked AttFileQueryParam limited to a date window, narrowed by
 * addAttFileHasOrgs to the organisations this user may see, then sent through
 * AttFileQueryServiceImpl. The person-level methods keep one file per person by sorting on bsed
 * and taking the first entry of each person's group. The remaining methods build a modal dialog
 * parameter for a clicked statistic, configure two date pickers on a form view, and load the
 * statistic source record behind a click.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.DateEdit;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.sdk.wtc.wtss.business.teamhome.AttTargetQueryExpandService;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtss.business.attstatistics.AbstractTeamAttStatisticsService;
import kd.wtc.wtss.business.attstatistics.AttStatisticsTargetServiceHelper;
import kd.wtc.wtss.business.attstatistics.IAttTargetQueryService;
import kd.wtc.wtss.business.servicehelper.mobile.MobileTeamHomeBusiness;
import kd.wtc.wtss.business.servicehelper.mobile.RankingDataServiceHelper;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;

/**
 * <b>TeamHome公共帮助类</b>
 */
public class TeamHomeServiceHelper {

    /**
     * Eagerly created shared instance handed out by getInstance. The class holds no mutable
     * fields, so every caller works through this one object.
     */
    private static TeamHomeServiceHelper INSTANCE = new TeamHomeServiceHelper();

    private TeamHomeServiceHelper() {
    }

    public static TeamHomeServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 获取TeamHome 员工集合
     *
     * @param startDate  有效期开始时间
     * @param endDate    有效期结束时间
     * @param affiliateAdminOrgSetIds 人员所属管理组织
     * @return 员工ID集合
     */
    public Set<Long> getPersonId(Date startDate, Date endDate, Set<Long> affiliateAdminOrgSetIds) {
        // Every file valid in the window counts, not just current ones. The org filter comes from
        // addAttFileHasOrgs rather than the query's own auth check. Only attperson is fetched
        // because only person ids are returned.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setStartDate(startDate);
        attFileQueryParam.setEndDate(endDate);
        addAttFileHasOrgs(attFileQueryParam);
        //排序createtime desc,modifytime desc
        attFileQueryParam.setOrderBy("createtime desc,modifytime desc");
        attFileQueryParam.setAffiliateAdminOrgSetIds(affiliateAdminOrgSetIds);
        attFileQueryParam.setProperties("attperson");
        // Collecting to a set merges persons who have several files in the window. The
        // createtime/modifytime ordering therefore has no effect on the returned contents.
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam).stream()
                .map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attperson"))
                .collect(Collectors.toSet());
    }

    /**
     * 获取有效期结束时间内的考勤档案 人员->最新生效档案
     *
     * @param attPersonIdSet     人员Id 集合
     * @param startDate         有效期开始时间
     * @param endDate           有效期结束时间
     * @param affiliateAdminOrgId 人员所属管理组织
     * @return 人员id-最新生效档案 map
     */
    public Map<Long, DynamicObject> getAttFile(Set<Long> attPersonIdSet, long affiliateAdminOrgId, Date startDate, Date endDate) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setStartDate(startDate);
        attFileQueryParam.setEndDate(endDate);
        attFileQueryParam.setAffiliateAdminOrgId(affiliateAdminOrgId);
        addAttFileHasOrgs(attFileQueryParam);
        // Fields loaded for display by callers; bsed must stay in the list because the sort below
        // reads it, and attperson because grouping reads it.
        attFileQueryParam.setProperties("boid,bsed,name,number,attperson,attperson.id,attperson.name,attperson.number,job,job.name,"
                + "position,position.name,adminorg,adminorg.name,affiliateadminorg.name,org.name,company.name");
        attFileQueryParam.setPersonSetIds(attPersonIdSet);
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        // Each person's group keeps the order left by this sort, so the entry picked per person
        // depends on AttFileHelper's handling of bsed with the true flag.
        AttFileHelper.sortAttFileList(attFileList, "bsed", true);
        // groupingBy never makes an empty group, so value.get(0) always finds a file. A person
        // with files A and B, sorted to B then A, maps to B.
        return attFileList.stream().collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attperson"),
                Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));
    }

    /**
     * 根据员工id集合获取有效期内有权限的档案信息
     *
     * @param attPersonIdSet      人员Id 集合
     * @param startDate          有效期开始时间
     * @param endDate            有效期结束时间
     * @param affiliateAdminOrgId 人员所属管理组织
     * @return 人员id-最新生效档案 map
     */
    public Map<Long, DynamicObject> getAttFileWithHasOrg(Set<Long> attPersonIdSet, long affiliateAdminOrgId, Date startDate, Date endDate) {
        // Builds the same query as getAttFile. The only difference is the createtime desc,
        // modifytime desc order requested from the query service before the bsed sort is applied.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setStartDate(startDate);
        attFileQueryParam.setEndDate(endDate);
        attFileQueryParam.setAffiliateAdminOrgId(affiliateAdminOrgId);
        addAttFileHasOrgs(attFileQueryParam);
        //排序createtime desc,modifytime desc
        attFileQueryParam.setOrderBy("createtime desc,modifytime desc");
        attFileQueryParam.setProperties("boid,bsed,name,number,attperson,attperson.id,attperson.name,attperson.number,job,job.name,"
                + "position,position.name,adminorg,adminorg.name,affiliateadminorg.name,org.name,company.name");
        attFileQueryParam.setPersonSetIds(attPersonIdSet);
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        AttFileHelper.sortAttFileList(attFileList, "bsed", true);
        return attFileList.stream().collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attperson"),
                Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));
    }

    /**
     * Looks up the organisations the current user holds for the wtss app and the wtss_pcteamhome
     * form under the given permission item. The result is written into the query as an org filter.
     */
    private static void addAttFileHasOrgs(AttFileQueryParam attFileQueryParam) {
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                "wtss", "wtss_pcteamhome", "47150e89000000ac");
        // 有权限组织
        if (hasPermOrgResult == null || !hasPermOrgResult.hasAllOrgPerm()) {
            List<Long> hasPermOrgs = hasPermOrgResult == null ? null : hasPermOrgResult.getHasPermOrgs();
            // A null org list becomes an empty set instead of null. Any org set already on the
            // parameter is replaced.
            attFileQueryParam.setOrgSetIds(hasPermOrgs == null ? new HashSet<>() : new HashSet<>(hasPermOrgs));
        }
    }

    /**
     * 获取有效期结束时间内的考勤档案 员工->最新生效档案
     *
     * @param attPersonIdSet     人员Id 集合
     * @param startDate          有效期开始时间
     * @param endDate            有效期结束时间
     * @param affiliateAdminOrgId 人员所属管理组织
     * @return 考勤档案id 集合
     */
    public Set<Long> getAttFileIdSet(Set<Long> attPersonIdSet, long affiliateAdminOrgId, Date startDate, Date endDate) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setStartDate(startDate);
        attFileQueryParam.setEndDate(endDate);
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        // Fetches only the fields used here: id for the result, bsed for the sort, and attperson
        // for grouping.
        attFileQueryParam.setProperties(WTCStringUtils.joinOnComma("id", "bsed", "attperson"));
        attFileQueryParam.setPersonSetIds(attPersonIdSet);
        attFileQueryParam.setAffiliateAdminOrgId(affiliateAdminOrgId);
        // 获取有权限的组织
        addAttFileHasOrgs(attFileQueryParam);
        List<DynamicObject> attFileList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        AttFileHelper.sortAttFileList(attFileList, "bsed", true);
        // Same one-file-per-person selection as getAttFile, so at most one file id is returned per
        // person.
        Map<Long, DynamicObject> personAttFileMap = attFileList.stream()
                .collect(Collectors.groupingBy(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attperson"),
                        Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));

        return personAttFileMap.values().stream().map(dy -> dy.getLong("id"))
                .collect(Collectors.toSet());
    }

    /**
     * 构造获取入参，获取点击指标信息的 弹窗formShowParameter
     *
     * @param cacheAttStatisticQueryParam 缓存的考勤统计计算参数
     * @param dailyStaSource              指标计算规则、算法数据
     * @return 点击指标信息的 弹窗formShowParameter
     */
    public FormShowParameter getTargetInfoDiaLogParameter(AttStatisticQueryParam cacheAttStatisticQueryParam,
                                                          DynamicObject dailyStaSource) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setFormId("wtss_targetinfodialog");
        formShowParameter.setCaption(dailyStaSource.getString("name"));

        // 获取 弹窗详情页面 要用到的数据源
        long kpiId = WTCDynamicObjectUtils.getBaseDataId(dailyStaSource, "teamhomekpi");
        // Stays null unless either the plugin hook or the kpi service supplies details. The dialog
        // is then opened without the custom parameter.
        Map<String, List<Map<String, String>>> detailMap = null;
        // 个性化开发接口hook
        HRPluginProxy<AttTargetQueryExpandService> pluginProxy = HRPlugInProxyFactory.create(null,
                AttTargetQueryExpandService.class, AbstractTeamAttStatisticsService.TARGET_QUERY_EXP_SERVICE, null);
        // Asks extension plugins to supply the detail map for this kpi. Only the first returned
        // map is ever used; any later ones are ignored.
        List<Map<String, List<Map<String, String>>>> expendData = pluginProxy.callReplace(item -> item.getDetailMap(cacheAttStatisticQueryParam, kpiId));

        // If no plugin answered, the kpi's own query service is used. A kpi with no registered
        // service leaves detailMap null.
        if (WTCCollections.isEmpty(expendData)) {
            // 指标对应的服务类
            IAttTargetQueryService attTargetQueryService = AttStatisticsTargetServiceHelper.getInstance()
                    .getAttTargetQueryService(kpiId);
            if (attTargetQueryService != null) {
                detailMap = attTargetQueryService.getDetailMap(cacheAttStatisticQueryParam, dailyStaSource);
            }
        } else {
            Map<String, List<Map<String, String>>> map = expendData.get(0);
            // A plugin that answers with an empty map also falls back to the kpi service. Only a
            // non-empty first plugin map replaces the built-in details.
            if (HRMapUtils.isEmpty(map)) {
                // 指标对应的服务类
                IAttTargetQueryService attTargetQueryService = AttStatisticsTargetServiceHelper.getInstance()
                        .getAttTargetQueryService(kpiId);
                if (attTargetQueryService != null) {
                    detailMap = attTargetQueryService.getDetailMap(cacheAttStatisticQueryParam, dailyStaSource);
                }
            } else {
                detailMap = expendData.get(0);
            }
        }
        // The details travel to the dialog as JSON under target_info_key. Both branches return the
        // same parameter object, differing only in whether that key was set.
        if (WTCCollections.isNotEmpty(detailMap)) {
            // 封装 指标对应的服务类 获取到的 detailMap
            formShowParameter.setCustomParam("target_info_key", SerializationUtils.toJsonString(detailMap));
            return formShowParameter;
        } else {
            return formShowParameter;
        }
    }


    /**
     * 配置日期框日期范围
     *
     * @param view          页面
     * @param periodDateStr 指定的时段
     */
    public void setDateEditRange(Date minDate, IFormView view, String dayDateStr, String periodDateStr) {
        // Only the first element of the latest-three-month range is used, as the lower bound of
        // the day picker.
        Date[] dateRange = MobileTeamHomeBusiness.getInstance().getLatestThreeMonthStartAndEndDate();
        DateEdit dateEdit = view.getControl(dayDateStr);
        dateEdit.setMinDate(dateRange[0]);
        // Despite its name, minDate caps the day picker from above. Without it, the cap is the
        // date WTCDateUtils.getBeforeDate derives from the current time.
        if (minDate != null) {
            dateEdit.setMaxDate(minDate);
        } else {
            dateEdit.setMaxDate(WTCDateUtils.getBeforeDate(new Date()));
        }

        // 获取人员当前档案的指定的时段起始日
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        // The day picker is already set up before this check. A null user shows an error, closes
        // the view and returns with the period picker left untouched.
        if (null == userId) {
            view.showErrorNotification(ResManager.loadKDString("用户账号异常，请联系管理员。", "TeamHomeServiceHelper_0", "wtc-wtss-business", new Object[]{}));
            view.close();
            return;
        }
        attFileQueryParam.setAttPersonId(userId);
        // Only the user's current files are queried, and only their start and end dates are
        // needed.
        attFileQueryParam.setBeCurrent(true);
        attFileQueryParam.setProperties("startdate, enddate");
        List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);

        /*
         *  设置指定的时段日期框的日期范围
         */
        // 获取起始日
        if (attFiles != null && attFiles.size() > 0) {
            // Ascending sort on startdate, so index 0 holds the earliest start. For starts
            // 2021-03-01 and 2020-07-01, the minimum becomes 2020-07-01.
            attFiles.sort(Comparator.comparing(dy -> dy.getDate("startdate")));
            Date date = attFiles.get(0).getDate("startdate");
            // 设置起始的日期范围
            DateEdit periodDateEdit = view.getControl(periodDateStr);
            periodDateEdit.setMinDate(date);
            // 设置截止的日期范围
            Date preDate = WTCDateUtils.getBeforeDate(new Date());
            periodDateEdit.setMaxDate(preDate);
            // The changeyear field on the model is preset to the same date that was used as the
            // period picker's upper bound.
            view.getModel().setValue("changeyear", preDate);
        }
    }

    /**
     * 根据 chickSourceId 获取指标详细信息
     *
     * @param attStatisticQueryParam 查询参数
     * @return DynamicObject
     */
    public DynamicObject getDynamicObjectByChickSourceId(AttStatisticQueryParam attStatisticQueryParam) {
        Long chickSourceId = attStatisticQueryParam.getChickSourceId();
        // A click without a source id yields null, and no query is made.
        if (chickSourceId == null) {
            return null;
        }
        DynamicObject dailyStaSource;
        // Daily statistics load only the four fields the dialog and kpi lookup use (showdimen,
        // name, valtakmethod, teamhomekpi). Every other type loads the full record through the
        // per-statistic helper.
        if (StaTypeEnum.DAILY == attStatisticQueryParam.getStaTypeEnum()) {
            dailyStaSource = RankingDataServiceHelper.DAILY_STA_SOURCE_SERVICE_HELPER.queryOne("showdimen, name, valtakmethod, teamhomekpi", chickSourceId);
        } else {
            dailyStaSource = RankingDataServiceHelper.PER_STA_SOURCE_SERVICE_HELPER.queryOne(chickSourceId);
        }
        return dailyStaSource;
    }
}
