/*
 * Backs the mobile personal and team attendance home pages. It works out which mobile scheme and
 * rule apply to a user, builds the attendance period picker, fills the header labels, and checks
 * whether statistic queries fall within the org ranges a manager is in charge of. Scheme
 * resolution goes from user id to employee id to the attendance file map. It then runs rule
 * matching, optionally expanded by subordinate orgs and a scheme-match plugin, and stores the
 * result in the view's page cache under cache_id_scheme and cache_id_rule. Period data is pushed
 * to a custom control as an init event, and the chosen current period is returned. The class holds
 * no state beyond the logger and constants, so the single holder instance can serve every caller.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtbs.business.mobilescheme.ISchemeMatchPlugin;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchAdminOrgParam;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.mobile.MobileSchemeServiceHelper;
import kd.wtc.wtbs.business.rulecondition.RuleConditionAdminOrgService;
import kd.wtc.wtbs.business.util.WTCBrmSceneHelper;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfileauth.Assign;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.model.attfileauth.AttPerson;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.param.WTCProperties;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.ImmutableMap;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtp.business.mobile.TeamHomeHelper;
import kd.wtc.wtss.business.attstatistics.AttStatisticsFormService;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;
import kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel;
import kd.wtc.wtss.common.dto.mobilehome.PeriodModel;
import kd.wtc.wtss.common.dto.mobilehome.PeriodYearModel;
import kd.wtc.wtss.common.enums.attstatistics.StaTypeEnum;
import kd.wtc.wtss.common.utils.WTSSDateUtils;

/**
 * 移动个人首页中用到的帮助类
 **/
public class MobileHomePageBusiness {

    private static final Log LOG = LogFactory.getLog(MobileHomePageBusiness.class);

    /**
     * Appended to a yyyy-MM-dd string to form the inclusive start and end bounds of a day when
     * periodDataInit tests whether the query date falls inside a period.
     */
    public static final String DAY_START_TIME = " 00:00:00";
    public static final String DAY_END_TIME = " 23:59:59";
    /**
     * Private, so instances come only from getInstance.
     */
    private MobileHomePageBusiness() {
    }

    /**
     * MobileHomePageBusiness-getInstance-获取实例对象
     *
     * @return MobileHomePageBusiness 实例对象
     * @description 获取实例
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#getInstance()
     */
    @SdkDeprecated
    public static MobileHomePageBusiness getInstance() {
        return MobileHomePageBusiness.Instance.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, so
     * exactly one instance is created lazily without explicit locking.
     */
    private static class Instance {
        private static final MobileHomePageBusiness INSTANCE = new MobileHomePageBusiness();
    }


    /**
     * MobileHomePageBusiness-getEndDateValue-最新日期
     *
     * @param periodDetailModel 区间详情
     * @return 最新日期
     * @description 获取最新日期
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#getEndDateValue(kd.wtc.wtss.common.dto.mobilehome.PeriodDetailModel)
     */
    @SdkDeprecated
    public String getEndDateValue(PeriodDetailModel periodDetailModel) {
        // Null input yields null rather than today's date.
        if (periodDetailModel == null) {
            return null;
        }
        try {
            // Caps the displayed end at today. A blank end date, or one later than now, is
            // replaced by today's yyyy-MM-dd string, while a past end date is returned as stored.
            // If the end date cannot be parsed, the error is only logged and the raw string falls
            // through to the return below.
            if (StringUtils.isBlank(periodDetailModel.getEndDate())
                    || HRDateTimeUtils.parseDate(periodDetailModel.getEndDate()).getTime() > System.currentTimeMillis()) {
                return WTCDateUtils.date2Str(new Date(), "yyyy-MM-dd");
            }
        } catch (ParseException exception) {
            LOG.error("mobilehome getDateValue ParseException", exception);
        }
        return periodDetailModel.getEndDate();
    }

    /**
     * MobileHomePageBusiness-setSchRuleCache-设置方案和规则缓存
     *
     * @param view   表单视图
     * @param userId 人员id
     * @description 设置方案和规则缓存
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#setSchRuleCache(kd.bos.form.IFormView, long)
     */
    public void setSchRuleCache(IFormView view, long userId) {

        // Resolves the scheme and rule against the attendance file valid on the date from
        // getLastDate, which is not necessarily today. Both ids are written to the page cache as
        // decimal strings, so readers must parse them back.
        Date nowDate = WTSSDateUtils.getLastDate();
        String nowDateStr = WTCDateUtils.date2Str(nowDate, "yyyy-MM-dd");
        Long employeeId = MobileCommonServiceHelper.getInstance().getEmployeeIdByPersonId(userId);
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, nowDateStr);
        //按工作空间 "A" 匹配考勤档案的移动方案
        long schemeId = MobileHomePageBusiness.getInstance().getSchemeIdWithWorkspace(attFile, "A");

        long ruleId = MobileTeamHomeBusiness.getInstance().getRuleId(attFile);
        // These two page-cache keys are shared with setTeamSchRuleCache, so whichever method runs
        // last on a view decides the ids that later reads see.
        view.getPageCache().put("cache_id_scheme", String.valueOf(schemeId));
        view.getPageCache().put("cache_id_rule", String.valueOf(ruleId));
    }

    /**
     * MobileHomePageBusiness-setTeamSchRuleCache-设置团队方案和规则缓存
     *
     * @param view   表单视图
     * @param ruleId 规则id
     * @description 设置团队方案和规则缓存
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#setTeamSchRuleCache(kd.bos.form.IFormView, long)
     */
    public void setTeamSchRuleCache(IFormView view, long ruleId) {

        MobileCommonServiceHelper.getInstance().getUserId().longValue();
        // Filled as output parameters by collectAdminOrgIdByPersonIdPlusMap; only the flat org id
        // list is used here.
        Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap = new HashMap<>(16);
        List<Long> allAdminOrgIdList = new ArrayList<>(1);
        boolean isTrue = AttStatisticsFormService.getInstance().collectAdminOrgIdByPersonIdPlusMap(view, allAdminOrgIdList, adminOrgIdByPersonIdPlusMap);
        // When collection reports failure, the page cache is left untouched, so any scheme and
        // rule ids cached earlier stay in place.
        if (!isTrue) {
            return;
        }
        // The team scheme is derived from all collected admin orgs, while the rule id is taken
        // from the caller unchanged.
        long schemeId = TeamHomeHelper.queryTeamSchemeIdByAdminOrgIdList(allAdminOrgIdList);
        view.getPageCache().put("cache_id_scheme", String.valueOf(schemeId));
        view.getPageCache().put("cache_id_rule", String.valueOf(ruleId));
    }


    @Deprecated
    public long getSchemeId(Map<String, String> attFiles) {
        // Maps five attendance-file fields onto the property paths the scheme matcher expects,
        // always in workspace A. Unlike getSchemeIdWithWorkspace, it does no subordinate-org
        // expansion and invokes no plugin.
        Map<String, Object> mobileSchemeMap = new HashMap<>(16);
        mobileSchemeMap.put("attfilebase.wtp_attfilebase.workplace.id", attFiles.get("workplace"));
        mobileSchemeMap.put("attfilebase.wtp_attfilebase.affiliateadminorg.id", attFiles.get("affiliateadminorg"));
        mobileSchemeMap.put("attfilebase.wtp_attfilebase.empgroup.id", attFiles.get("empgroup"));
        mobileSchemeMap.put("attfilebase.wtp_attfilebase.dependency.id", attFiles.get("dependency"));
        mobileSchemeMap.put("managingscope.hrpi_cmpemp.managingscope.id", attFiles.get("managescope"));

        return MobileSchemeServiceHelper.getFinalMobileSchemeWithWorkspace(mobileSchemeMap, "A");
    }

    /**
     * 获取考勤档案在所属工作空间生效的移动方案id
     *
     * @param attFiles  考勤档案信息
     * @param workspace 工作空间
     * @return 移动方案id
     */
    public long getSchemeIdWithWorkspace(Map<String, String> attFiles, String workspace) {
        // Each entry maps a scheme id to its access settings serialized as JSON. Blank JSON is
        // skipped when building allAccessDto, but that scheme stays in allMobileScheme and is
        // still passed to the final matching calls below.
        LinkedHashMap<Long, String> allMobileScheme = MobileSchemeServiceHelper.getAllMobileSchemeWithWorkspace(workspace);
        List<AccessDto> allAccessDto = new ArrayList<>(10);
        if (WTCCollections.isNotEmpty(allMobileScheme)) {
            allMobileScheme.forEach((id, dto) -> {
                if (HRStringUtils.isEmpty(dto)) {
                    return;
                }
                allAccessDto.add(SerializationUtils.fromJsonString(dto, AccessDto.class));
            });
        }
        RuleConditionAdminOrgService instance = RuleConditionAdminOrgService.getInstance();

        //获取分布式规则方案授权组织映射
        List<String> containsSubOrgKey = instance.getContainsSubOrgKey(allAccessDto);
        //这个上下文是规则匹配需要使用的，根据真实信息填充
        RuleMatchContext ruleMatchContext = new RuleMatchContext();
        // Matching is evaluated as of today's date, independent of the date used to load the
        // attendance file in setSchRuleCache.
        ruleMatchContext.setUseDate(LocalDate.now());
        // The file's orgs are looked up and expanded only when at least one scheme authorises an
        // org including subordinates. Otherwise the context carries only the use date.
        if (containsSubOrgKey.size() > 0) {//如果包含“含下级”，需要处理
            RuleMatchAdminOrgParam ruleMatchAdminOrgParam = new RuleMatchAdminOrgParam();
            //查询授权信息的时候必须设置有效期
            ruleMatchAdminOrgParam.setEffectDate(LocalDate.now());
            //规则所有的授权信息
            ruleMatchAdminOrgParam.setAccessDtoList(allAccessDto);
            // Collects the attendance file's org ids for every key that some scheme marks as
            // including subordinates. Keys absent from the file are ignored, and the same org
            // under several keys is kept once by the set.
            Set<Long> adminOrg = new HashSet<>(16);

            // transAttFileDyToMatchMap turns the file map into an id-keyed form.
            // convertNumberToIdKey renames each sub-org key into that same form, so the lookups
            // below line up.
            Map<String, Object> keyAndVal = MobileSchemeServiceHelper.transAttFileDyToMatchMap(attFiles);
            Set<String> convertToIdKey = new HashSet<>(16);
            for (String numberKey : containsSubOrgKey) {
                convertToIdKey.add(instance.convertNumberToIdKey(numberKey));
            }
            //按组织键取考勤档案中的组织id
            for (String orgKey : convertToIdKey) {
                Object orgInfo = keyAndVal.get(orgKey);
                if (orgInfo != null) {
                    // Values are parsed as long via toString, so a non-numeric org value throws
                    // NumberFormatException.
                    adminOrg.add(Long.valueOf(orgInfo.toString()));
                }
            }
            ruleMatchAdminOrgParam.setTargetAdminOrgBoIds(adminOrg);
            //封装下级部门组织
            Map<LocalDate, Map<Long, String>> adminOrgInfo = instance.getAdminOrgInfo(Lists.newArrayList(ruleMatchAdminOrgParam));
            // Hands the subordinate-org info gathered for today's date to the matcher through the
            // shared context.
            ruleMatchContext.setRuleMatchAdminOrgInfos(adminOrgInfo);
        }
        // 移动方案增加插件，对匹配结果可根据特殊逻辑处理
        WTCPluginProxy<ISchemeMatchPlugin> pluginProxy = WTCPluginProxyFactory.create(ISchemeMatchPlugin.class, "kd.sdk.wtc.wtbs.business.mobilescheme.ISchemeMatchPlugin");
        // With a plugin registered, all matching scheme ids are gathered first. The plugin then
        // picks one through matchSchemeExt under scene wtc_scene_mobilescheme, keyed by the
        // attendance file id. This path requires attFiles to carry a numeric id entry.
        if (pluginProxy.hasPlugin()) {
            String fileIdStr = attFiles.get("id");
            Long attFileId = Long.valueOf(fileIdStr);
            List<Long> allMatchScheme = MobileSchemeServiceHelper.getSchemeIdListWithWorkspace(attFiles, allMobileScheme, ruleMatchContext);
            return WTCBrmSceneHelper.matchSchemeExt(pluginProxy, ImmutableMap.of(attFileId, allMatchScheme),
                    "wtc_scene_mobilescheme", allMobileScheme).get(attFileId);
        } else {
            // Without a plugin, the helper picks the final scheme directly from the same
            // candidates and context.
            long schemeId = MobileSchemeServiceHelper.getSchemeIdWithWorkspace(attFiles, allMobileScheme, ruleMatchContext);
            return schemeId;
        }

    }


    /**
     * MobileHomePageBusiness-periodDataInit-期间详情数据
     *
     * @param perAttPeriodReportList 考勤期间列表
     * @param queryDate              查询日期
     * @param customcontrol          自定义控件
     * @return 期间详情
     * @description 获取期间详情数据
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#periodDataInit(java.util.List, java.lang.String, kd.bos.ext.form.control.CustomControl)
     */
    public PeriodDetailModel periodDataInit(List<PerAttPeriod> perAttPeriodReportList, String queryDate,
                                            CustomControl customcontrol) {

        Map<String, Object> data = new HashMap<>(16);
        // Groups periods by ascription year-month; distinct keeps first-seen order, though the
        // groups are re-sorted later.
        List<String> periodOldList = perAttPeriodReportList.stream().map(PerAttPeriod::getAscriptionYearMonth).distinct().collect(Collectors.toList());
        // The query date decides which period is current, while nowDate (the real clock) decides
        // which periods are listed at all. If str2Date returns null, requireNonNull throws here.
        long nowTime = Objects.requireNonNull(WTCDateUtils.str2Date(queryDate, "yyyy-MM-dd")).getTime();
        PeriodModel periodModel = new PeriodModel();
        periodModel.setType(1);
        PeriodDetailModel currentPeriod = new PeriodDetailModel();
        List<PeriodYearModel> periodList = new ArrayList<>(periodOldList.size());
        List<PeriodDetailModel> allYearPeriod = new ArrayList<>(16);
        Date nowDate = new Date();
        // For each group key the whole input list is rescanned, so the work grows with groups
        // times periods.
        for (String periodYear : periodOldList) {
            Iterator<PerAttPeriod> iteratorPeriod = perAttPeriodReportList.iterator();
            PeriodYearModel periodYearModel = new PeriodYearModel();
            periodYearModel.setYear(periodYear);
            List<PeriodDetailModel> yearPeriod = new ArrayList<>(16);
            while (iteratorPeriod.hasNext()) {
                PerAttPeriod perattPeriod = iteratorPeriod.next();
                // Periods that begin after the current clock time are not offered at all.
                if (perattPeriod.getPerAttBeginDate().after(nowDate)) {
                    continue;
                }
                if (!periodYear.equals(perattPeriod.getAscriptionYearMonth())) {
                    continue;
                }
                PeriodDetailModel periodDetailModel = new PeriodDetailModel();
                periodDetailModel.setAttFileBid(String.valueOf(perattPeriod.getFileBoId()));
                periodDetailModel.setId(perattPeriod.getId());
                periodDetailModel.setBeginDate(HRDateTimeUtils.format(perattPeriod.getPerAttBeginDate(), "yyyy-MM-dd"));
                periodDetailModel.setEndDate(HRDateTimeUtils.format(perattPeriod.getPerAttEndDate(), "yyyy-MM-dd"));
                String periodBegin = StringUtils.replace(periodDetailModel.getBeginDate(), "-", "");
                String periodEnd = StringUtils.replace(periodDetailModel.getEndDate(), "-", "");
                // Begin and end dates lose their dashes, so the label reads
                // name(beginDigits~endDigits) with eight digits on each side.
                String periodName = perattPeriod.getPerAttPeriodName() + "(" + periodBegin + "~" + periodEnd + ")";
                periodDetailModel.setPeriod(periodName);
                periodDetailModel.setOriginalPeriodId(String.valueOf(perattPeriod.getAttPeriodId()));
                yearPeriod.add(periodDetailModel);
                allYearPeriod.addAll(yearPeriod);
                try {
                    // A period is current when the query time lies between its begin at 00:00:00
                    // and its end at 23:59:59, inclusive. If several periods match, each call
                    // overwrites the previous one, so the last one scanned wins. A parse failure
                    // only skips the current-period test for this entry.
                    if (nowTime <= HRDateTimeUtils.parseDate(periodDetailModel.getEndDate().concat(MobileHomePageBusiness.DAY_END_TIME)).getTime()
                            && nowTime >= HRDateTimeUtils.parseDate(periodDetailModel.getBeginDate().concat(MobileHomePageBusiness.DAY_START_TIME)).getTime()) {
                        setCurrentPeriod(periodModel, currentPeriod, periodDetailModel);
                    }
                } catch (ParseException parseException) {
                    LOG.error("getUserAllPeriods ParseException", parseException);
                }
            }
            // Dates are yyyy-MM-dd strings, so descending lexical order is also newest-first by
            // begin date.
            yearPeriod.sort((p1, p2) -> p2.getBeginDate().compareTo(p1.getBeginDate()));
            periodYearModel.setAttList(yearPeriod);
            // Groups whose periods were all filtered out are omitted from the picker.
            if (yearPeriod.size() > 0) {
                periodList.add(periodYearModel);
            }
        }
        // Groups are ordered by descending key string.
        periodList.sort((p1, p2) -> p2.getYear().compareTo(p1.getYear()));
        // When no period contains the query date, the first entry of allYearPeriod becomes
        // current; it comes from the first group in input order. With no listed periods at all,
        // curPeriod stays empty and the returned model has no fields set.
        if (HRStringUtils.isEmpty(periodModel.getCurPeriod()) && !CollectionUtils.isEmpty(allYearPeriod)) {
            setCurrentPeriod(periodModel, currentPeriod, allYearPeriod.get(0));
        }
        periodModel.setPeriodList(periodList);
        if (LOG.isDebugEnabled()) {
            LOG.debug("periodDataInit {}", SerializationUtils.toJsonString(periodModel));
        }
        // The control receives event init with the period model as args; timestamp changes on
        // every call.
        data.put("event", "init");
        data.put("args", periodModel);
        data.put("timestamp", System.currentTimeMillis());
        customcontrol.setData(data);
        // currentPeriod is a separate model filled by setCurrentPeriod, not one of the listed
        // entries.
        return currentPeriod;
    }

    /**
     * Copies the selected period into both the picker model (label and file bid) and the
     * standalone current-period model returned to callers.
     */
    private void setCurrentPeriod(PeriodModel periodModel, PeriodDetailModel currentPeriod, PeriodDetailModel periodDetailModel) {
        periodModel.setCurPeriod(periodDetailModel.getPeriod());
        periodModel.setAttFileBid(String.valueOf(periodDetailModel.getAttFileBid()));
        currentPeriod.setPeriod(periodDetailModel.getPeriod());
        currentPeriod.setId(periodDetailModel.getId());
        currentPeriod.setBeginDate(periodDetailModel.getBeginDate());
        currentPeriod.setEndDate(periodDetailModel.getEndDate());
        currentPeriod.setOriginalPeriodId(periodDetailModel.getOriginalPeriodId());
        currentPeriod.setAttFileBid(periodDetailModel.getAttFileBid());
    }

    /**
     * Builds mobile form parameters with only the form id and show type set; callers add anything
     * else.
     */
    public MobileFormShowParameter getShowParameter(String formId, ShowType showType) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(showType);
        return showParameter;
    }

    public boolean isNotHaveStaffAuthority(IFormView view, Map<String, String> archives, long schemeId) {
        // The user counts as lacking authority when the archive map has no boid, no scheme was
        // resolved (id 0), or the scheme has no home configuration in workspace A. In that case
        // the normal panel is hidden and the no-authority panel shown; true means no authority.
        boolean notExist = archives.get("boid") == null || schemeId == 0;
        if (!notExist) {
            MobileHomeConf mobileHomeConf = SchemaServiceHelper.getInstance().getSchemeForHome(schemeId, "A");
            if (mobileHomeConf == null) {
                notExist = true;
            }
        }
        if (notExist) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("mobilehome archives:{}", SerializationUtils.toJsonString(archives));
            }
            view.setVisible(Boolean.FALSE, new String[]{"flexnormal"});
            view.setVisible(Boolean.TRUE, new String[]{"flexnoauthor"});
        }
        return notExist;
    }


    /**
     * MobileHomePageBusiness-setPersonLabInfo-人员标签信息
     *
     * @param attfileBoid    考勤档案 boid
     * @param labName        姓名标签
     * @param labNumber      工号标签
     * @param labPostAndOrg  职位部门标签
     * @param imgHead        头像
     * @description 设置人员标签信息
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#setPersonLabInfo(java.lang.Long, kd.bos.form.control.Label, kd.bos.form.control.Label, kd.bos.form.control.Label, kd.bos.form.control.Image)
     */
    public void setPersonLabInfo(Long attfileBoid, Label labName, Label labNumber, Label labPostAndOrg, Image imgHead) {

        // Only the first returned file info is used; when there is none, all controls are left
        // untouched.
        List<AttFileInfo> attFileInfos = WTCAttFileService.queryAttFileInfoByIds(Collections.singletonList(attfileBoid));
        AttFileInfo attFileAuth = CollectionUtils.isEmpty(attFileInfos) ? null : attFileInfos.get(0);
        if (attFileAuth == null) {
            return;
        }
        AttPerson attPerson = attFileAuth.getAttPerson();
        Assign assign = attFileAuth.getAssign();

        // 姓名
        String name = attPerson.getName();

        // 工号
        String number = attPerson.getNumber();
        // Placeholders shown when the file has no assignment.
        String adminOrg = "-";
        String post = "-";
        if (assign != null) {
            AttFileAuthBase position = assign.getPosition();
            LOG.info("mobilehome.headerInfoAssignment.position:{}", position);
            AttFileAuthBase job = assign.getJob();
            LOG.info("mobilehome.headerInfoAssignment.job:{}", job);
            // 行政组织与职位
            adminOrg = assign.getAdminOrg().getName();
            // The post falls back from position name to job name to an empty string.
            post = position != null ? position.getName() : job != null ? job.getName() : "";
        }
        LOG.info("mobilehome.headerInfoAssignment.post:{}", post);
        Long boid = attPerson.getBoid();
        LOG.info("mobilehome.headerInfoAssignment.boid:{}", boid);
        Map<String, Object> personBaseInfo = HRPIMServiceImpl.getInstance().getPersonBaseInfo(boid);
        // The head image is replaced only when a non-empty custom picture exists. The platform's
        // default placeholder path is skipped, so the control keeps whatever image it already
        // shows.
        if (personBaseInfo != null && personBaseInfo.get("headsculpture") != null) {

            String headsculpture = personBaseInfo.get("headsculpture").toString();
            if (!HRStringUtils.isEmpty(headsculpture) && !"/images/pc/emotion/default_person_82_82.png".equals(headsculpture)) {
                imgHead.setUrl(HRImageUrlUtil.getImageFullUrl(headsculpture));
            }
        }
        labName.setText(name);
        labNumber.setText(number);
        // When post is null or empty only the org is shown. Otherwise post and org are joined with a
        // middle dot, for example post Engineer and org Sales give "Engineer · Sales".
        if (HRStringUtils.isEmpty(post)) {
            labPostAndOrg.setText(adminOrg);
        } else {
            labPostAndOrg.setText(post + " \u00b7 " + adminOrg);
        }
    }

    /**
     * A person id of 0 short-circuits to an empty list; otherwise this delegates to
     * getAdminOrgIdByOwner with the current time.
     */
    public List<Long> getAllAdminOrgIdByPersonId(long personId) {
        List<Long> allAdminOrgIdList = Lists.newArrayListWithExpectedSize(1);
        if (personId != 0) {
            List<Long> adminOrgIdList = getAdminOrgIdByOwner(personId, new Date());
            if (WTCCollections.isNotEmpty(adminOrgIdList)) {
                allAdminOrgIdList.addAll(adminOrgIdList);
            }
        }
        return allAdminOrgIdList;
    }

    /**
     * Same as getAllAdminOrgIdByPersonId, but it keeps the full charge rows rather than just the
     * org ids.
     */
    public List<Map<String, Object>> getAllAdminOrgIdByPersonIdPlus(long personId) {
        List<Map<String, Object>> allAdminOrgIdListPlus = Lists.newArrayListWithExpectedSize(1);
        if (personId != 0) {
            List<Map<String, Object>> adminOrgIdByOwnerPlus = getAdminOrgIdByOwnerPlus(personId, new Date());
            if (WTCCollections.isNotEmpty(adminOrgIdByOwnerPlus)) {
                allAdminOrgIdListPlus.addAll(adminOrgIdByOwnerPlus);
            }
        }
        return allAdminOrgIdListPlus;
    }

    /**
     * Queries charge records for one person at queryDate, drops agency charges (isagencycharge
     * true) and returns the adminorg ids of direct charges. Each row must carry a non-null
     * isagencycharge flag, since it is cast to a primitive boolean. A person id of 0 or no match
     * gives an empty mutable list.
     */
    public List<Long> getAdminOrgIdByOwner(long personId, Date queryDate) {
        if (personId != 0) {
            Map<Long, List<Map<String, Object>>> adminOrgIdByOwnerMap =
                    HRPIMServiceImpl.getInstance().queryChargeByPersonId(Collections.singletonList(personId), queryDate);
            if (WTCCollections.isNotEmpty(adminOrgIdByOwnerMap)) {
                final List<Map<String, Object>> ownerAdminOrgIdList = adminOrgIdByOwnerMap.get(personId);
                if (WTCCollections.isNotEmpty(ownerAdminOrgIdList)) {
                    return ownerAdminOrgIdList.stream()
                            .filter(item -> (!(boolean) item.get("isagencycharge")))
                            .map(item -> (Long) item.get("adminorg"))
                            .collect(Collectors.toList());
                }
            }
        }
        return new ArrayList<>(10);
    }

    /**
     * Applies the same filtering as getAdminOrgIdByOwner, but returns the charge rows themselves
     * so callers keep fields beyond the org id.
     */
    public List<Map<String, Object>> getAdminOrgIdByOwnerPlus(long personId, Date queryDate) {
        List<Map<String, Object>> resultList = new ArrayList<>(16);
        if (personId != 0) {
            Map<Long, List<Map<String, Object>>> adminOrgIdByOwnerMap =
                    HRPIMServiceImpl.getInstance().queryChargeByPersonId(Collections.singletonList(personId), queryDate);
            if (WTCCollections.isNotEmpty(adminOrgIdByOwnerMap)) {
                final List<Map<String, Object>> ownerAdminOrgIdList = adminOrgIdByOwnerMap.get(personId);
                if (WTCCollections.isNotEmpty(ownerAdminOrgIdList)) {
                    for (Map<String, Object> adminOrg : ownerAdminOrgIdList) {
                        if (!(boolean) adminOrg.get("isagencycharge")) {
                            resultList.add(adminOrg);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Fills ids and positionIdMap in place from each person's assignment rows in dataMap, looked
     * up by the person's string form. A row counts only if its enddate is null or later than
     * getLastDate and its postype equals the localized full-time or part-time label. Full-time
     * positions map to true and part-time ones to false. Rows without position_id are skipped, and
     * a position seen twice is added to ids twice while the map keeps the last flag.
     */
    private void getIdsAndPositonType(List<Long> ids, Map<Long, Boolean> positionIdMap, List<Object> personList, Map<String, List<Map<String, Object>>> dataMap) {

        Date lastDate = WTSSDateUtils.getLastDate();
        for (Object person : personList) {
            List<Map<String, Object>> dataList = dataMap.get(person.toString());
            if (dataList == null) {
                continue;
            }
            for (Map<String, Object> data : dataList) {
                // 判断职位时间是否失效
                Date endDate = (Date) data.get("enddate");
                Object posType = data.get("postype");
                //判断职位类型
                boolean isFullPosition = (endDate == null || lastDate.before(endDate)) && ResManager.loadKDString("全职任职", "MobileBillPageBusiness_3", "wtc-wtss-business", new Object[0]).equals(posType);
                boolean isPartPositon = (endDate == null || lastDate.before(endDate)) && ResManager.loadKDString("兼职任职", "MobileBillPageBusiness_4", "wtc-wtss-business", new Object[0]).equals(posType);

                Object position = data.get("position_id");
                if (isFullPosition) {
                    if (position != null) {
                        positionIdMap.put(Long.parseLong(position.toString()), Boolean.TRUE);
                        ids.add(Long.parseLong(position.toString()));
                    }
                } else if (isPartPositon) {
                    if (position != null) {
                        positionIdMap.put(Long.parseLong(position.toString()), Boolean.FALSE);
                        ids.add(Long.parseLong(position.toString()));
                    }
                }
            }
        }
    }

    /**
     * Overwrites the affiliate admin org id on the caller's query parameter before checking, so
     * the parameter keeps this id afterwards.
     */
    public boolean checkDates(Boolean showErr, String type, IFormView view, AttStatisticQueryParam attStatisticQueryParam, Tuple<Date, Date> tupleDate, Long id) {
        attStatisticQueryParam.setAffiliateAdminOrgId(id);
        return checkDate(showErr, type, view, attStatisticQueryParam, tupleDate);
    }

    /**
     * Checks the requested date range against every charge row of the selected admin org, and
     * passes if any row fits. With no rows for that org it returns false without showing a
     * message.
     */
    public boolean checkDate(boolean showErr, String type, IFormView view, AttStatisticQueryParam attStatisticQueryParam, Tuple<Date, Date> tupleDate) {
        Long affiliateAdminOrgId = attStatisticQueryParam.getAffiliateAdminOrgId();
        Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap = attStatisticQueryParam.getAdminOrgIdByPersonIdPlusMap();
        List<Map<String, Object>> adminOrgIdByPersonIdPlus = adminOrgIdByPersonIdPlusMap.get(affiliateAdminOrgId);
        if (LOG.isDebugEnabled()) {
            LOG.debug("kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness.adminOrgIdByPersonIdPlus {}, key:{},value:{}", JSON.toJSONString(adminOrgIdByPersonIdPlus), tupleDate.getKey(), tupleDate.getValue());
        }
        if (WTCCollections.isEmpty(adminOrgIdByPersonIdPlus)) {
            return false;
        }
        Boolean checked = false;
        // checked only ever turns from false to true inside doCheck, so one fitting row is enough.
        for (Map<String, Object> entry : adminOrgIdByPersonIdPlus) {
            Date effDt = null;
            Date leFfDt = null;
            try {
                // Both bounds are parsed as yyyy-MM-dd HH:mm:ss strings. If parsing fails, the
                // exception is logged and the resulting null bound makes doCheck ignore that row.
                effDt = WTCDateUtils.parseDate((String) entry.get("effdt"), "yyyy-MM-dd HH:mm:ss");
                leFfDt = WTCDateUtils.parseDate((String) entry.get("leffdt"), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness.checkDate ", e);
                }
            }
            Date stDt = tupleDate.getKey();
            Date endDt = tupleDate.getValue();
            checked = doCheck(type, checked, effDt, leFfDt, stDt, endDt);
        }
        if (!checked) {
            // The notification appears only when no row fits and the caller asked for errors to be
            // shown.
            if (showErr) {
                view.showErrorNotification(ResManager.loadKDString("查询范围内没有负责的部门，暂时无法查询到日统计、期间统计数据或定额统计的相关数据，请更换查询时间或统计类型。", "MobileHomePageBusiness_1", "wtc-wtss-business", new Object[0]));
            }
        }
        return checked;
    }

    /**
     * DAILY needs the query range wholly inside the row's validity, while PERIOD and QUOTA need
     * only an overlap. Example with day numbers: a row valid from day 5 to day 20 and a query from
     * day 3 to day 10. DAILY fails because day 3 precedes day 5; PERIOD passes because 20 >= 3 and
     * 5 <= 10. An unknown type or any null date leaves checked as it was.
     */
    private boolean doCheck(String type, Boolean checked, Date effDt, Date leFfDt, Date stDt, Date endDt) {
        StaTypeEnum staTypeEnum = StaTypeEnum.getStaTypeEnum(type);
        if (null == staTypeEnum) {
            return checked;
        }
        switch (staTypeEnum) {
            case DAILY:
                if (null != effDt && null != leFfDt && null != stDt && null != endDt) {
                    if (stDt.compareTo(effDt) >= 0 && endDt.compareTo(leFfDt) <= 0) {
                        checked = true;
                    }
                }
                break;
            case PERIOD:
            case QUOTA:
                if (null != effDt && null != leFfDt && null != stDt && null != endDt) {
                    if (leFfDt.getTime() >= stDt.getTime() && effDt.getTime() <= endDt.getTime()) {
                        checked = true;
                    }
                }
                break;
            default:
                break;
        }
        return checked;
    }

    /**
     * MobileHomePageBusiness-canOpenBillListByCommonFunc-是否可打开单据列表
     *
     * @return 是否可打开单据列表
     * @description 获取是否可打开单据列表
     * @see kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness#canOpenBillListByCommonFunc()
     */
    public boolean canOpenBillListByCommonFunc() {
        // Reads the switch kd.wtc.wtss.MobileHome.self.openBillList, defaulting to true. The null
        // check keeps the result true if the lookup still yields null.
        WTCProperties wtcProperties = WTCAppContextHelper.getBean(WTCProperties.class);
        Boolean canOpenList = wtcProperties.getBoolean("kd.wtc.wtss.MobileHome.self.openBillList", Boolean.TRUE);
        //未配置参数时默认可打开
        if (canOpenList == null) canOpenList = true;
        return canOpenList;
    }

}
