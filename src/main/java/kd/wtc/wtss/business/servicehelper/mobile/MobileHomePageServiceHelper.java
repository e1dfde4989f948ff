/*
 * Supplies data for the mobile attendance home page: a person's attendance periods, the attendance
 * file valid on a chosen day, and which apply forms the current user may open. The period methods
 * query PerAttPeriodQueryServiceImpl, cut each period's ascription year-month down to its first
 * four characters and sort by period begin date, returning null when nothing is found. The file
 * methods parse a yyyy-MM-dd date, query one attendance file with permission checks turned off and
 * turn selected reference ids into a string map. The apply methods take the part of a form id
 * before the first underscore and map it to fixed page numbers, checking organisation permissions
 * through WtcPermHelper.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.mobile.MobileSchemeServiceHelper;
import kd.wtc.wtbs.business.mobile.WtcPermHelper;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.tuple.Pair;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.common.dto.mobilebill.AuditBillModel;

/**
 * app于首页相关的ServiceHelper
 */
public class MobileHomePageServiceHelper {
    private static final Log LOG = LogFactory.getLog(MobileHomePageServiceHelper.class);
    /**
     * These suffixes are appended to a yyyy-MM-dd string to give the first and last second of that
     * day.
     */
    public static final String DAY_START_TIME = " 00:00:00";
    public static final String DAY_END_TIME = " 23:59:59";

    /**
     * Queries every attendance period for one attendance person id. The returned list is changed
     * in place: each ascription year-month keeps only its first four characters, so a value such
     * as 202403 becomes 2024, and the list is sorted ascending by begin date. Returns null, not an
     * empty list, when the query finds nothing.
     */
    public static List<PerAttPeriod> getUserAllPeriodsSimple(Long userId) {
        PerAttPeriodQueryParam queryParam = new PerAttPeriodQueryParam();
        queryParam.setAttPersonIdSet(Collections.singleton(userId));
        List<PerAttPeriod> perAttPeriodReportList = PerAttPeriodQueryServiceImpl.getInstance().queryPerAttPeriodEntity(queryParam);
        if (CollectionUtils.isEmpty(perAttPeriodReportList)) {
            LOG.info("userId : {} getUserAllPeriods is null", userId);
            return null;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome MobileHomePageServiceHelper getUserAllPeriods :{}", SerializationUtils.toJsonString(perAttPeriodReportList));
        }
        for (PerAttPeriod periodReport : perAttPeriodReportList) {
            // substring(0, 4) throws StringIndexOutOfBoundsException for a value shorter than four
            // characters and NullPointerException for a null value.
            periodReport.setAscriptionYearMonth(periodReport.getAscriptionYearMonth().substring(0, 4));
        }
        // List.sort is stable, so periods with equal begin dates keep the order the query returned
        // them in.
        perAttPeriodReportList.sort(Comparator.comparing(PerAttPeriod::getPerAttBeginDate));
        return perAttPeriodReportList;
    }

    /**
     * Gives the same result as getUserAllPeriodsSimple but looks up by employee id.
     * HomePageServiceHelper first maps the employee's attendance file business ids to date ranges,
     * and only those ids are used as the period filter; the date ranges are not read here.
     */
    public static List<PerAttPeriod> getUserAllPeriodsSimpleWithEmployeeId(Long employeeId) {
        //首先根据员工id获取考勤档案
        Map<Long,Tuple<Date,Date>> attFileMap = HomePageServiceHelper.getInstance().getAllAttFileMapWithEmployeeId(employeeId);
        // When there is no attendance file, the method returns an empty list. When files exist but
        // have no periods, it returns null below, so callers must handle both results.
        if(WTCMaps.isEmpty(attFileMap)) {
            return Collections.emptyList();
        }
        PerAttPeriodQueryParam queryParam = new PerAttPeriodQueryParam();
        queryParam.setAttFileBoIdSet(attFileMap.keySet());
        List<PerAttPeriod> perAttPeriodReportList = PerAttPeriodQueryServiceImpl.getInstance().queryPerAttPeriodEntity(queryParam);
        if (CollectionUtils.isEmpty(perAttPeriodReportList)) {
            LOG.info("attFileBoIds : {} getUserAllPeriodsSimpleWithEmployeeId is null",attFileMap.keySet());
            return null;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome MobileHomePageServiceHelper getUserAllPeriodsSimpleWithEmployeeId :{}", SerializationUtils.toJsonString(perAttPeriodReportList));
        }
        for (PerAttPeriod periodReport : perAttPeriodReportList) {
            periodReport.setAscriptionYearMonth(periodReport.getAscriptionYearMonth().substring(0, 4));
        }
        perAttPeriodReportList.sort(Comparator.comparing(PerAttPeriod::getPerAttBeginDate));
        return perAttPeriodReportList;
    }

    /**
     * Builds full period reports rather than plain periods through
     * getPerAttPeriodReportByPersonId, then applies the same year truncation and begin-date sort
     * in place. Returns null when there are none.
     */
    public static List<PerAttPeriodReport> getUserAllPeriods(Long userId) {
        // A null userId is unboxed into the long parameter and throws NullPointerException.
        List<PerAttPeriodReport> perAttPeriodReportList = getPerAttPeriodReportByPersonId(userId);
        if (CollectionUtils.isEmpty(perAttPeriodReportList)) {
            LOG.info("userId : {} getUserAllPeriods is null", userId);
            return null;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome MobileHomePageServiceHelper getUserAllPeriods :{}", SerializationUtils.toJsonString(perAttPeriodReportList));
        }
        for (PerAttPeriod periodReport : perAttPeriodReportList) {
            periodReport.setAscriptionYearMonth(periodReport.getAscriptionYearMonth().substring(0, 4));
        }
        perAttPeriodReportList.sort(Comparator.comparing(PerAttPeriod::getPerAttBeginDate));
        return perAttPeriodReportList;
    }

    /**
     * Asks the period service to assemble reports and hands it the attendance file query as a
     * method reference, so the service loads the person's files with this parameter. Permission
     * checking is off, and the three remaining arguments are null.
     */
    private static List<PerAttPeriodReport> getPerAttPeriodReportByPersonId(long attPersonId) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAttPersonId(attPersonId);
        attFileQueryParam.setAuthCheck(false);
        return PerAttPeriodQueryServiceImpl.getInstance()
                .getPerAttPeriodReport(
                        AttFileQueryServiceImpl.getInstance()::queryAttFiles,
                        attFileQueryParam,
                        null,
                        null,
                        null
                );
    }

    /**
     * Returns the attendance file valid on chooseDate for an attendance person. The result is a
     * string map with id, boid and the ids of the affiliate admin org, managing scope, dependency,
     * employee group, workplace, org and admin org.
     */
    @Deprecated
    @SdkDeprecated
    /**
     *  chooseDate 格式为 yyyy-MM-dd，按该日期查询考勤档案
     */
    public static Map<String, String> getAttFile(Long userId, String chooseDate) {
        // A null or zero id and an unparseable date both return Collections.emptyMap(), which
        // rejects put. A file that is not found returns the empty HashMap built below instead.
        if (null == userId || userId == 0) {
            return Collections.emptyMap();
        }
        Date date = WTCDateUtils.str2Date(chooseDate, "yyyy-MM-dd");
        if (date == null) {
            return Collections.emptyMap();
        }
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setQueryDate(date);
        attFileQueryParam.setAttPersonId(userId);
        attFileQueryParam.setAuthCheck(false);
        // The comma-joined list names, beside the base properties, exactly the reference ids that
        // are read into the map below.
        attFileQueryParam.setProperties(WTCStringUtils.joinStr(new String[]{
                AttFileQueryParam.baseProperties, ",",
                "affiliateadminorg.id", ",",
                "cmpemp.managingscope.id", ",",
                "dependency.id", ",",
                "empgroup.id", ",",
                "workplace.id", ",",
                "org.id", ",",
                "adminorg.id"
        }));
        DynamicObject fileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFiles(attFileQueryParam);
        if (fileDy == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("query null attFileQueryParam {}", JSON.toJSONString(attFileQueryParam));
            }
            return resultMap;
        }
        resultMap.put("id", fileDy.getString("id"));
        resultMap.put("boid", fileDy.getString("boid"));
        // Each id is turned into text with String.valueOf, so an id of 123 is stored as "123".
        resultMap.put("affiliateadminorg", String.valueOf(fileDy.getLong("affiliateadminorg.id")));
        resultMap.put("managescope", String.valueOf(fileDy.getLong("cmpemp.managingscope.id")));
        resultMap.put("dependency", String.valueOf(fileDy.getLong("dependency.id")));
        resultMap.put("empgroup", String.valueOf(fileDy.getLong("empgroup.id")));
        resultMap.put("workplace", String.valueOf(fileDy.getLong("workplace.id")));
        resultMap.put("org", String.valueOf(fileDy.getLong("org.id")));
        resultMap.put("adminorg", String.valueOf(fileDy.getLong("adminorg.id")));
        if (LOG.isDebugEnabled()) {
            LOG.debug("getAttFile query result {}", JSON.toJSONString(resultMap));
        }
        return resultMap;
    }

    /**
     * Does the same lookup, keyed by employee id through the employee person id set. Once a file
     * is found, MobileSchemeServiceHelper.getAttFileMatchSchemeMap builds the map instead of the
     * fixed key list used in getAttFile.
     */
    public static Map<String, String> getAttFileWithEmployeeId(Long employeeId, String chooseDate) {
        if (null == employeeId || employeeId == 0) {
            return Collections.emptyMap();
        }
        Date date = WTCDateUtils.str2Date(chooseDate, "yyyy-MM-dd");
        if (date == null) {
            return Collections.emptyMap();
        }
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setQueryDate(date);
        attFileQueryParam.setEmpPersonSetIds(Collections.singleton(employeeId));
        attFileQueryParam.setAuthCheck(false);
        attFileQueryParam.setProperties(WTCStringUtils.joinStr(new String[]{
                AttFileQueryParam.baseProperties, ",",
                "affiliateadminorg.id", ",",
                "cmpemp.managingscope.id", ",",
                "dependency.id", ",",
                "empgroup.id", ",",
                "workplace.id", ",",
                "org.id", ",",
                "adminorg.id"
        }));
        DynamicObject fileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFiles(attFileQueryParam);
        if (fileDy == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("query null attFileQueryParam {}", JSON.toJSONString(attFileQueryParam));
            }
            return resultMap;
        }
        resultMap = MobileSchemeServiceHelper.getAttFileMatchSchemeMap(fileDy);
        if (LOG.isDebugEnabled()) {
            LOG.debug("getAttFile query result {}", JSON.toJSONString(resultMap));
        }
        return resultMap;
    }
    /**
     * Decides whether the user may submit a self-service bill for the app named by the formId
     * prefix. The prefixes wtam, wtabm, wtom, wtpm and wts each pick a self-service page; for example
     * "wtom_x" gives wtom_otbillself. The check always uses wtam as the app plus a fixed third
     * argument, and returns true when WtcPermHelper reports at least one permitted organisation.
     */
    public static boolean canApplySelf(String formId) {
        // StringUtils.indexOf finds the first underscore, so only the text before it is compared.
        String appNumber = StringUtils.substring(formId, 0, StringUtils.indexOf(formId, "_"));
        String pageNumber = "";
        if(StringUtils.equals(appNumber,"wtam")){
            pageNumber = "wtam_busitripselfbill";
        }else if(StringUtils.equals(appNumber,"wtabm")){
            pageNumber = "wtabm_vaapplyself";
        }else if(StringUtils.equals(appNumber,"wtom")){
            pageNumber = "wtom_otbillself";
        }else if(StringUtils.equals(appNumber,"wtpm")){
            pageNumber ="wtpm_supsignself";
        }else if(StringUtils.equals(appNumber,"wts")){
            pageNumber ="wts_swshiftselfbill";
        }
        Pair<Boolean, List<Long>> pair = WtcPermHelper.getAllPermOrg("wtam",pageNumber,"2J22DLG+6425");
        if (pair.getRight().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Counterpart for applying on behalf of others. The prefix picks the non-self page, with wts
     * also covered, and the check is delegated to hasApplyOtherPermission under the app wtam.
     */
    public static boolean canApplyOther(String formId) {
        String appNumber = StringUtils.substring(formId, 0, StringUtils.indexOf(formId, "_"));
        String pageNumber = "";
        if(StringUtils.equals(appNumber,"wtam")){
            pageNumber = "wtam_busitripbill";
        }else if(StringUtils.equals(appNumber,"wtabm")){
            pageNumber = "wtabm_vaapply";
        }else if(StringUtils.equals(appNumber,"wtom")){
            pageNumber = "wtom_overtimeapplybill";
        }else if(StringUtils.equals(appNumber,"wtpm")){
            pageNumber ="wtpm_supsignpc";
        }else if(StringUtils.equals(appNumber,"wts")){
            pageNumber ="wts_swshiftbill";
        }
        return hasApplyOtherPermission("wtam",pageNumber);
    }

    /**
     * An empty page number, as when the prefix matched no branch, counts as permitted without any
     * permission query. Otherwise the result is true when at least one organisation is permitted
     * for the page under the given app and the fixed third argument.
     */
    public static boolean hasApplyOtherPermission(String authApp,String otherPage) {
        if(WTCStringUtils.isEmpty(otherPage)) {
            return true;
        }
        Pair<Boolean, List<Long>> pair = WtcPermHelper.getAllPermOrg(authApp,otherPage,"47156aff000000ac");
        if (pair.getRight().size() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Picks the mobile form to open: the self-service mobile page when canApplySelf is true,
     * otherwise the page for applying for others. An unknown prefix returns an empty string in
     * both cases. For example, "wtpm_x" gives wtpm_supsignself_m when true and wtpm_supsignpc_addm
     * when false.
     */
    public static String getApplyFormId(String formId,boolean canApplySelf) {
        String appNumber = StringUtils.substring(formId, 0, StringUtils.indexOf(formId, "_"));
        String pageNumber = "";

        if(canApplySelf){
            if(StringUtils.equals(appNumber,"wtam")){
                pageNumber = "wtam_busitripselfbillmob";
            }else if(StringUtils.equals(appNumber,"wtabm")){
                pageNumber = "wtabm_vaapplymob_self";
            }else if(StringUtils.equals(appNumber,"wtom")){
                pageNumber = "wtom_otbillselef_m";
            }else if(StringUtils.equals(appNumber,"wtpm")){
                pageNumber ="wtpm_supsignself_m";
            }else if(StringUtils.equals(appNumber,"wts")){
                pageNumber = "wts_swshiftselfbill_m";
            }
            return pageNumber;
        }
        if(StringUtils.equals(appNumber,"wtam")){
            pageNumber = "wtam_busitripbillmob";
        }else if(StringUtils.equals(appNumber,"wtabm")){
            pageNumber = "wtabm_vaapplymob";
        }else if(StringUtils.equals(appNumber,"wtom")){
            pageNumber = "wtom_otbillother_m";
        }else if(StringUtils.equals(appNumber,"wtpm")){
            pageNumber ="wtpm_supsignpc_addm";
        }else if(StringUtils.equals(appNumber,"wts")){
            pageNumber ="wts_swshiftbill_m";
        }
        return pageNumber;
    }

    /**
     * Maps the prefix to bill type codes 1 to 5 in the order wtam, wtabm, wtom, wtpm, wts and
     * returns AuditBillModel's name for that code. Any other prefix gives null.
     */
    @SdkDeprecated
    public static String getApplyName(String formId) {
        String appNumber = StringUtils.substring(formId, 0, StringUtils.indexOf(formId, "_"));

        if(StringUtils.equals(appNumber,"wtam")){
            return AuditBillModel.getBillTypeName(1);
        }else if(StringUtils.equals(appNumber,"wtabm")){
            return AuditBillModel.getBillTypeName(2);
        }else if(StringUtils.equals(appNumber,"wtom")){
            return AuditBillModel.getBillTypeName(3);
        }else if(StringUtils.equals(appNumber,"wtpm")){
            return AuditBillModel.getBillTypeName(4);
        }else if(StringUtils.equals(appNumber,"wts")){
            return AuditBillModel.getBillTypeName(5);
        }
        return null;
    }

}
