/*
 * Builds the data behind an attendance home page: a month calendar of day states and, for a chosen
 * day, punch-card records, exceptions, shift times and daily report items. Most flows first turn a
 * person's or employee's attendance files into a map of boid to a date range. They then hand those
 * boids and ranges to remote services through DispatchServiceHelper or HRMServiceHelper for
 * schedules, shift-swap bills and card records. The replies arrive as nested maps and are turned
 * into DateStateModel and AttRecordModel objects, and some results are written into a response map
 * the caller supplies. Calendar states and daily report data come back in as Base64-serialized
 * strings, and callers reach the one shared instance through getInstance.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.wtc.wtss.business.homepage.ISignAddressReplacePlugin;
import kd.sdk.wtc.wtss.business.homepage.SignAddressChooseEvent;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxyFactory;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtp.business.attstateinfo.AttStateInfoService;
import kd.wtc.wtp.common.enums.attconfirm.AttConfirmDataStatusEnum;
import kd.wtc.wtp.common.model.attconfirm.AttConfirmRecordModel;
import kd.wtc.wtss.business.attstatistics.AttConfirmServiceHelper;
import kd.wtc.wtss.business.servicehelper.pc.StaffPCAppConfigService;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.SelectedBillConf;
import kd.wtc.wtss.common.dto.mobilehome.AbnormalDealMethodModel;
import kd.wtc.wtss.common.dto.mobilehome.AttRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.BillDetailModel;
import kd.wtc.wtss.common.dto.mobilehome.BillModel;
import kd.wtc.wtss.common.dto.mobilehome.CalendarGetDataModel;
import kd.wtc.wtss.common.dto.mobilehome.CardRecordModel;
import kd.wtc.wtss.common.dto.mobilehome.DateStateModel;
import kd.wtc.wtss.common.dto.mobilehome.ExRecordModel;
import kd.wtc.wtss.common.enums.ExTypeIdMappingEnum;
import kd.wtc.wtss.common.utils.WTSSDateUtils;

/**
 * Holds no instance fields, so every result depends only on the arguments and on what the called
 * services and plugins return.
 */
public class HomePageServiceHelper {
    private static final Log LOG = LogFactory.getLog(HomePageServiceHelper.class);

    /**
     * Protected rather than private, so the class can still be subclassed; ordinary callers go
     * through getInstance.
     */
    protected HomePageServiceHelper() {}

    /**
     * Returns the object held by the nested Instance class; the JVM initializes that class on
     * first use, so the helper is created once, lazily, without explicit locking.
     */
    public static HomePageServiceHelper getInstance() {
        return HomePageServiceHelper.Instance.INSTANCE;
    }

    /**
     * 按人员ID查询日期范围内的考勤档案，返回 boid 到起止日期的映射，
     * 开始日期最早的一段，其开始日期改为查询开始日期
     */
    public Map<Long, Tuple<Date, Date>> getAttFileMap(Long userId, Date beginDayOfMonth, Date lastDayOfMonth) {

        // Any null argument is rejected with a localized KDBizException before a query runs, so
        // callers never get a map built from a partial window.
        if (userId == null || beginDayOfMonth == null || lastDayOfMonth == null) {
            throw new KDBizException(ResManager.loadKDString("入参必须非空", "HomePageServiceHelper_0", "wtc-wtss-business", new Object[0]));
        }

        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // Permission checks are turned off, so the file lookup is not narrowed by the current
        // user's data rights.
        attFileQueryParam.setAuthCheck(false);
        // 按日期范围过滤
        QFilter dateQFilter = getDateFilter(beginDayOfMonth, lastDayOfMonth);
        // Limits the query to this person's files; the date overlap condition from getDateFilter
        // is joined onto this same filter object just below.
        QFilter userIdQfilter = new QFilter("person_id", "=", userId);
        userIdQfilter.and(dateQFilter);
        attFileQueryParam.setqFilter(userIdQfilter);
        attFileQueryParam.setProperties(getNeedQueryColumn());
        // A boid can appear in several returned rows; grouping keeps them together, and only the
        // first row of each group, in the order the query service returns them, supplies the dates
        // below.
        Map<Long, List<DynamicObject>> map = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam).stream().collect(Collectors.groupingBy(ob -> ob.getLong("boid")));
        // Map<boid,<起始日期,结束日期>>
        Map<Long, Tuple<Date, Date>> tupleMap = Maps.newHashMapWithExpectedSize(16);
        map.forEach((boid, dynamicObjectList) -> {
            DynamicObject dynamicObject = dynamicObjectList.get(0);
            Date startDate = dynamicObject.getDate("startDate");
            Date endDate1 = dynamicObject.getDate("endDate");
            // A row missing either date is skipped, so that boid is absent from the result instead
            // of being stored with a null bound. For kept rows only the end is clamped: with a
            // window of days 1 to 31, a file valid from day 10 to day 45 becomes (10, 31), while a
            // file ending on day 20 keeps (10, 20).
            if (startDate == null || endDate1 == null) {
                return;
            }

            // 结束日期超过查询结束日期时，取查询结束日期
            tupleMap.put(boid,
                    new Tuple<>(startDate, lastDayOfMonth.compareTo(endDate1) <= 0 ? lastDayOfMonth : endDate1));
        });

        // 开始日期最早的一段，开始日期改为查询开始日期
        Optional<Map.Entry<Long, Tuple<Date, Date>>> optional = tupleMap.entrySet().stream().min(Comparator.comparing(ob -> ob.getValue().getKey()));
        // min picks the entry with the earliest start, and on a tie either one may win; an empty
        // map skips this step. Example: files A (day -20 to 12) and B (13 to 40) over days 1 to 31
        // end as A (1, 12) and B (13, 31). The start is replaced even when the earliest file
        // begins after the window start, so the first segment always reaches back to
        // beginDayOfMonth.
        if (optional.isPresent()) {
            Map.Entry<Long, Tuple<Date, Date>> entry = optional.get();
            Long boid = entry.getKey();
            Date endDate = entry.getValue().getValue();
            tupleMap.put(boid, new Tuple<>(beginDayOfMonth, endDate));
        }
        LOG.info("tupleMap info :{}", tupleMap);
        return tupleMap;
    }

    /**
     * 按员工ID查询日期范围内的考勤档案，返回 boid 到起止日期的映射，
     * 开始日期最早的一段，其开始日期改为查询开始日期
     */
    @SdkDeprecated
    public Map<Long, Tuple<Date, Date>> getAttFileMapWithEmployeeId(Long employeeId, Date beginDay, Date lastDay) {

        if (employeeId == null || beginDay == null || lastDay == null) {
            throw new KDBizException(ResManager.loadKDString("入参必须非空", "HomePageServiceHelper_0", "wtc-wtss-business", new Object[0]));
        }

        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAuthCheck(false);
        // 按日期范围过滤
        QFilter dateQFilter = getDateFilter(beginDay, lastDay);
        // Differs from getAttFileMap only in how the owner is matched: the employee id goes into
        // the employee set of the query parameter instead of a person_id condition, and the filter
        // carries just the date overlap.
        attFileQueryParam.setEmpPersonSetIds(Collections.singleton(employeeId));
        attFileQueryParam.setqFilter(dateQFilter);
        attFileQueryParam.setProperties(getNeedQueryColumn());
        Map<Long, List<DynamicObject>> map = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam).stream().collect(Collectors.groupingBy(ob -> ob.getLong("boid")));
        // Map<boid,<起始日期,结束日期>>
        Map<Long, Tuple<Date, Date>> tupleMap = Maps.newHashMapWithExpectedSize(16);
        map.forEach((boid, dynamicObjectList) -> {
            DynamicObject dynamicObject = dynamicObjectList.get(0);
            Date startDate = dynamicObject.getDate("startDate");
            Date endDate1 = dynamicObject.getDate("endDate");
            if (startDate == null || endDate1 == null) {
                return;
            }

            // 结束日期超过查询结束日期时，取查询结束日期
            tupleMap.put(boid, new Tuple<>(startDate, lastDay.compareTo(endDate1) <= 0 ? lastDay : endDate1));
        });

        // 开始日期最早的一段，开始日期改为查询开始日期
        Optional<Map.Entry<Long, Tuple<Date, Date>>> optional = tupleMap.entrySet().stream().min(Comparator.comparing(ob -> ob.getValue().getKey()));
        // Same earliest-segment step as getAttFileMap: the earliest start is replaced by beginDay,
        // and ties are broken arbitrarily.
        if (optional.isPresent()) {
            Map.Entry<Long, Tuple<Date, Date>> entry = optional.get();
            Long boid = entry.getKey();
            Date endDate = entry.getValue().getValue();
            tupleMap.put(boid, new Tuple<>(beginDay, endDate));
        }
        LOG.info("tupleMap info :{}", tupleMap);
        return tupleMap;
    }

    /**
     * 查询人员的所有考勤档案任职信息
     */
    public Map<Long, Tuple<Date, Date>> getAllAttFileMapWithEmployeeId(Long employeeId) {

        if (employeeId == null) {
            throw new KDBizException(ResManager.loadKDString("入参必须非空", "HomePageServiceHelper_0", "wtc-wtss-business", new Object[0]));
        }

        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAuthCheck(false);
        // No date filter is applied here and no clamping or start replacement follows, so each
        // boid keeps its full stored validity.
        attFileQueryParam.setEmpPersonSetIds(Collections.singleton(employeeId));
        attFileQueryParam.setProperties(getNeedQueryColumn());
        Map<Long, List<DynamicObject>> map = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam).stream().collect(Collectors.groupingBy(ob -> ob.getLong("boid")));
        // Map<boid,<起始日期,结束日期>>
        Map<Long, Tuple<Date, Date>> tupleMap = Maps.newHashMapWithExpectedSize(16);
        // As in the ranged lookups, only the first row per boid counts and rows missing a date are
        // dropped.
        map.forEach((boid, dynamicObjectList) -> {
            DynamicObject dynamicObject = dynamicObjectList.get(0);
            Date startDate = dynamicObject.getDate("startDate");
            Date endDate = dynamicObject.getDate("endDate");
            if (startDate == null || endDate == null) {
                return;
            }

            tupleMap.put(boid, new Tuple<>(startDate, endDate));
        });

        LOG.info("tupleMap info :{}", tupleMap);
        return tupleMap;
    }

    /**
     * Projection shared by the three attendance file queries; the map-building code in this class
     * reads only boid, startDate and endDate from each row.
     */
    private String getNeedQueryColumn() {
        return WTCStringUtils.joinOnComma("boid", "atttag.attendstatus", "endDate", "startDate");
    }

    /**
     * 提供时间的筛选条件
     * 档案的起始日期 <= 查询结束日期
     * 档案的结束日期 >= 查询起始日期
     */
    private static QFilter getDateFilter(Date startDate, Date endDate) {
        // Both bounds are inclusive, so a file that ends exactly on the query start or begins
        // exactly on the query end still matches. Example: a query for days 5 to 10 matches a file
        // valid on days 1 to 5 but not one valid on days 1 to 4.
        QFilter dateQFilter = new QFilter("endDate", ">=", startDate);
        dateQFilter.and(new QFilter("startDate", "<=", endDate));
        return dateQFilter;
    }

    /**
     * Only the year and month of chooseDay are sent: for a yyyy-MM-dd string the first seven
     * characters are yyyy-MM, so the request covers the whole month. The reply is cast unchecked
     * to a map keyed by day string, matching how getCalendarData looks up each calendar date.
     */
    public Map<String, Map<String, Object>> queryScheduleInfoByAttFileBoId(Long attFileBoId, String chooseDay, Set<Long> abnormalConfig) {
        String yearMonth = StringUtils.substring(chooseDay, 0, 7);
        LOG.info("mobilehome getScheduleInfo chooseDay month:{}", chooseDay);
        return (Map<String, Map<String, Object>>) DispatchServiceHelper.invokeBizService("wtc",
                "wts", "IScheduleService", "queryScheduleInfoByAttFileBoId",
                new Object[]{attFileBoId, yearMonth, abnormalConfig});
    }

    /**
     * Same month reduction as the boid variant, but only the person id is sent, with no file ids.
     */
    public Map<String, Map<String, Object>> queryScheduleInfoByUserId(Long userId, String chooseDay, Set<Long> abnormalConfig) {
        String yearMonth = StringUtils.substring(chooseDay, 0, 7);
        LOG.info("mobilehome getScheduleInfo chooseDay month:{},abnormalConfig:{} userId:{}", chooseDay, abnormalConfig, userId);
        return (Map<String, Map<String, Object>>) DispatchServiceHelper.invokeBizService("wtc",
                "wts", "IScheduleService", "queryScheduleInfoByPersonId",
                new Object[]{userId, yearMonth, abnormalConfig});
    }

    /**
     * Only the boids of attFileMap are forwarded, copied into a new list; the date ranges stored
     * in the map are not sent, so any per-file limits in it do not reach the service.
     */
    @SdkDeprecated
    public Map<String, Map<String, Object>> queryScheduleInfoByMultiBo(long personId,
                                                                       Map<Long, Tuple<Date, Date>> attFileMap,
                                                                       String chooseDay, Set<Long> abnormalConfig) {
        String yearMonth = StringUtils.substring(chooseDay, 0, 7);
        LOG.info("mobilehome getScheduleInfo chooseDay month:{},abnormalConfig:{} attFileMap:{}", chooseDay, abnormalConfig, attFileMap);
        return (Map<String, Map<String, Object>>) DispatchServiceHelper.invokeBizService("wtc",
                "wts", "IScheduleService", "queryScheduleInfoByPersonIdAndFileBoId",
                new Object[]{personId, yearMonth, abnormalConfig, new ArrayList<>(attFileMap.keySet())});
    }

    /**
     * 按日期组装日历状态数据
     */
    @Deprecated
    @SdkDeprecated
    public List<DateStateModel> getCalendarData(CalendarGetDataModel getDate, Map<String, Map<String, Object>> scheduleInfo, Map<String, List<DailySource>> dailySourceData) {
        // The list is presized to the requested dates, but a date with no schedule entry is
        // skipped, so the result can be shorter than the date list and is empty when scheduleInfo
        // is empty.
        List<DateStateModel> dateStateModels = new ArrayList<>(getDate.getDateList().size());
        if (HRMapUtils.isEmpty(scheduleInfo)) {
            // 返回空列表
            return dateStateModels;
        }
        for (String calendarDate : getDate.getDateList()) {
            if (!scheduleInfo.containsKey(calendarDate)) {
                continue;
            }
            DateStateModel dateStateModel = new DateStateModel();
            dateStateModel.setDate(calendarDate);
            Map<String, Object> stringObjectMap = scheduleInfo.get(calendarDate);
            dealOffData(dateStateModel, stringObjectMap);
            // Without a daily report map, days get no bill list at all; a day missing from the map
            // passes null, which dealBillData ignores.
            if (dailySourceData != null) {
                // 根据当日日报数据设置单据列表
                List<DailySource> dailySources = dailySourceData.get(calendarDate);
                dealBillData(dateStateModel, dailySources);
            }
            dateStateModels.add(dateStateModel);
        }
        return dateStateModels;
    }

    @SdkDeprecated
    public List<DateStateModel> getCalendarData(Map<Long, Tuple<Date, Date>> tupleMap,
                                                CalendarGetDataModel getDate,
                                                Map<String, Map<String, Object>> scheduleInfo,
                                                Map<String, List<DailySource>> dailySourceData) {
        // Builds the base day models first, then appends the adjustment bill name to every day
        // that has a shift-swap entry anywhere in the files' combined date range.
        List<DateStateModel> dateStateModels = getCalendarData(getDate, scheduleInfo, dailySourceData);
        // 加载调班单
        Map<Date, Boolean> swShiftMap = loadSwShiftBills(tupleMap);
        dateStateModels.forEach(dateModel -> {
            // Day strings are parsed back to Date for the lookup; Date.equals compares exact
            // milliseconds, so a day matches only when the stored swdate holds exactly the parsed
            // value.
            Date date = WTCDateUtils.str2Date(dateModel.getDate(), "yyyy-MM-dd");
            // 当天有调班单
            if (swShiftMap.containsKey(date) && swShiftMap.get(date)) {
                List<String> billList = dateModel.getBillList();
                // An empty or absent bill list is replaced by a new one, while a non-empty list is
                // appended to in place.
                if (WTCCollections.isEmpty(billList)) {
                    billList = new ArrayList<>();
                }
                billList.add(BillTypeEnum.ADJUSTMENTBILL.getBillName());
                dateModel.setBillList(billList);
            }
        });
        return dateStateModels;
    }

    private Map<Date, Boolean> loadSwShiftBills(Map<Long, Tuple<Date, Date>> tupleMap) {
        // No files means no remote query; the shared immutable empty map is returned.
        if (WTCMaps.isEmpty(tupleMap)) {
            return Collections.EMPTY_MAP;
        }
        Date queryStartDate = null;
        Date queryEndDate = null;
        List<Long> boIds = new ArrayList<>(tupleMap.size());
        // One pass finds the earliest start and the latest end across all segments, so a single
        // swap-bill query covers every boid. Example: segments (1, 12) and (13, 31) give the range
        // 1 to 31. Null bounds are ignored; if every bound is null, that query bound stays null.
        for (Map.Entry<Long, Tuple<Date, Date>> attFileEntry : tupleMap.entrySet()) {
            Long boId = attFileEntry.getKey();
            boIds.add(boId);
            Tuple<Date, Date> dateTuple = attFileEntry.getValue();
            Date boBeginDate = dateTuple.getKey();
            Date boEndDate = dateTuple.getValue();
            if (boBeginDate != null && (queryStartDate == null || boBeginDate.before(queryStartDate))) {
                queryStartDate = boBeginDate;
            }
            if (boEndDate != null && (queryEndDate == null || boEndDate.after(queryEndDate))) {
                queryEndDate = boEndDate;
            }
        }
        // Only bills whose billstatus equals C are requested.
        QFilter qFilter = new QFilter("billstatus", "=", "C");

        Map<Long, List<DynamicObject>> querySwShiftBillMap = (Map<Long, List<DynamicObject>>) HRMServiceHelper.invokeBizService("wtc",
                "wts", "ISwsBillService", "querySwsBill",
                new Object[]{boIds, queryStartDate, queryEndDate, qFilter});

        Map<Date, Boolean> result = new HashMap<>();
        // Every entry date of every returned bill is marked true; the boid a bill came from is
        // dropped, and repeated dates collapse into one key.
        for (Map.Entry<Long, List<DynamicObject>> queryBillEntry : querySwShiftBillMap.entrySet()) {
            List<DynamicObject> billList = queryBillEntry.getValue();
            for (DynamicObject swBill : billList) {
                DynamicObjectCollection swBillEntry = swBill.getDynamicObjectCollection("entryentity");
                for (DynamicObject swEntry : swBillEntry) {
                    Date swDate = swEntry.getDate("swdate");
                    result.put(swDate, true);
                }
            }
        }
        return result;
    }

    /**
     * 设置假期、日期属性、休息与异常标识
     */
    public void dealOffData(DateStateModel dateStateModel, Map<String, Object> stringObjectMap) {
        // The abnormal flag is reset first, so the null-map path also reports the day as not
        // abnormal; with no schedule map the day shows blank holiday and attribute and is not off.
        dateStateModel.setAbnormal(false);
        if (stringObjectMap == null) {
            dateStateModel.setHoliday("");
            dateStateModel.setDateAttribute("");
            dateStateModel.setOff(false);
            return;
        }

        // 只取第一个假期名称
        Object holidaynameset = stringObjectMap.get("holidaynameset");
        if (holidaynameset != null) {
            // Only the element that toArray yields first is shown; for an unordered set, which
            // name that is depends on the set implementation.
            dateStateModel.setHoliday((String) ((Set) holidaynameset).toArray()[0]);
        }
        // 日期属性
        dateStateModel.setDateAttribute(getDateAttribute((String) stringObjectMap.get("dateattributecode")));
        // The off and exception flags are cast straight from the map values, so the schedule reply
        // must store them as Boolean.
        dateStateModel.setOff((Boolean) stringObjectMap.get("isoff"));
        dateStateModel.setAbnormal((Boolean) stringObjectMap.get("isexception"));
    }

    /**
     * 根据日报数据设置当天显示的单据
     */
    public void dealBillData(DateStateModel dateStateModel, List<DailySource> dailySources) {
        // Null or empty input leaves the model's bill list untouched. The sort works in place, so
        // the caller's list is reordered by index.
        if (!CollectionUtils.isEmpty(dailySources)) {
            dailySources.sort(Comparator.comparingInt(DailySource::getIndex));
            if (LOG.isDebugEnabled()) {
                LOG.debug("mobilehome dealBillData dailySources:{}", SerializationUtils.toJsonString(dailySources));
            }
            List<String> billList = new ArrayList<>(16);
            for (DailySource dailySource : dailySources) {
                // Sources whose business classify number is 1 or 5 never add a bill name, whatever
                // their item values.
                if (!StringUtils.equals(dailySource.getBusClassifyNo(), "1")
                        && !StringUtils.equals(dailySource.getBusClassifyNo(), "5")) {
                    for (DailySource.AttItem attItem : dailySource.getAttItems()) {
                        // compareTo is used instead of equals because BigDecimal.equals also
                        // compares scale, so 0.00 counts as zero here. One non-zero item is enough
                        // to add the source's name and the break stops a second add; two sources
                        // with the same name still add it twice.
                        if (attItem.getAttItemValue() != null && BigDecimal.ZERO.compareTo(attItem.getAttItemValue()) != 0) {
                            billList.add(dailySource.getBusClassify());
                            break;
                        }
                    }
                }
            }
            dateStateModel.setBillList(billList);
        }
    }

    /**
     * 日期属性转化
     */
    public String getDateAttribute(String dateAttributeCode) {
        // 休息日返回 OFFDAY
        if (StringUtils.equals("DS-0002", dateAttributeCode)) {
            // Codes are compared exactly, so null or any code other than the two listed falls
            // through to WORKDAY.
            return "OFFDAY";
        }
        // 节假日返回 HOLIDAY
        if (StringUtils.equals("DS-0003", dateAttributeCode)) {
            return "HOLIDAY";
        }
        // 其余的都传工作日
        return "WORKDAY";
    }

    /**
     * 判断班次上下班时间点是否存在异常
     */
    private static boolean hasAbnormalForPreDateOrNextDate(List<Map<String, String>> exInfoByPersonDay, Map<String, Object> signCardDetail) {
        // Used only to decide whether the day before or after the chosen day is shown. The punch
        // points of the chosen day's exceptions are joined with commas into one text, so a point
        // that is itself a comma list still matches piece by piece; a null point becomes the text
        // null.
        if (CollectionUtils.isEmpty(exInfoByPersonDay)) {
            return false;
        }
        List<String> punchcardPointList = exInfoByPersonDay.stream().map(param -> param.get("punchcardPoint")).collect(Collectors.toList());
        String punchcardPointStr = String.join(",", punchcardPointList);
        // Only a working day, offshift equal to the string false, can match; a missing offshift,
        // any other value or an absent shift list returns false.
        if (signCardDetail.get("offshift") != null) {
            String offShift = (String) signCardDetail.get("offshift");
            if (StringUtils.equals(offShift, "false")) {
                List<Map<String, Object>> shiftList = (List<Map<String, Object>>) signCardDetail.get("shift");
                if (CollectionUtils.isEmpty(shiftList)) {
                    return false;
                }
                for (Map<String, Object> map : shiftList) {
                    // Each shift's start and end are brought to the yyyy-MM-dd HH:mm form that
                    // punch points use, and the day counts as abnormal as soon as either one
                    // occurs in the joined text.
                    String start = WTSSDateUtils.getYYYYMMDDHHMM((String) map.get("start"));
                    String end = WTSSDateUtils.getYYYYMMDDHHMM((String) map.get("end"));
                    if (StringUtils.containsAny(punchcardPointStr, start, end)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 返回日期、明细与异常标识，核算截止日期早于选中日期时隐藏异常标识
     */
    public void setData(Map<String, Object> data, List<AttRecordModel> attRecordModel, String date, Long employeeId) {
        // Fills date, details and the abnormal flag first; the remaining steps can only clear that
        // flag by setting it to null.
        setData(data, attRecordModel, date);
        // The chosen day is passed as both bounds so only files valid on that day are found;
        // getAttFileMapWithEmployeeId rejects a null date with KDBizException.
        Date chooseDate = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        //查询选中日期的考勤档案
        Map<Long, Tuple<Date, Date>> attFileMap = getAttFileMapWithEmployeeId(employeeId, chooseDate, chooseDate);
        List<DynamicObject> attStateInfoDys = AttStateInfoService.getInstance().queryAttStateInfo(attFileMap.keySet());
        //取所有档案中最大的 accountto
        Optional<DynamicObject> accountToOptional = attStateInfoDys.stream()
                .filter(dy -> dy.containsProperty("accountto") && dy.get("accountto") != null && dy.get("accountto") instanceof Date)
                .max(Comparator.comparing(dy -> dy.getDate("accountto")));
        //判断最大accountTo
        if (accountToOptional.isPresent()) {
            //早于选中日期时隐藏异常标识
            DynamicObject attStateInfo = accountToOptional.get();
            // Only state rows whose accountto is a Date take part, and the latest one across all
            // the day's files decides whether the flag stays.
            Date accountTo = attStateInfo.getDate("accountto");
            // Example: the latest accountto is day 10; choosing day 12 hides the flag, while
            // choosing day 10 keeps it, since before is strict.
            if (accountTo == null || chooseDate == null || accountTo.before(chooseDate)) {
                data.put("abnormal", null);
            }
        } else {
            //如果没找到，就要把是否异常隐藏了
            data.put("abnormal", null);
        }
    }

    @Deprecated
    public void setData(Map<String, Object> data, List<AttRecordModel> attRecordModel, String date) {
        // Writes three keys into the caller's map: chosedate, details and abnormal.
        data.put("chosedate", date);
        List<BillModel> details = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(attRecordModel)) {
            // Details come from the first record whose date string equals date exactly; with no
            // match the list stays empty.
            Optional<AttRecordModel> first = attRecordModel.stream().filter(att -> att.getDate().equals(date)).findFirst();
            if (first.isPresent()) {
                details = first.get().getDetails();
            }
        }
        data.put("details", details);
        // abnormal is true when any record in the list is abnormal, not only the chosen day's
        // record.
        Optional<AttRecordModel> abnormal = attRecordModel.stream().filter(e -> e.isAbnormal()).findAny();
        data.put("abnormal", abnormal.isPresent());
    }

    /**
     * 组装按档案查询卡记录的请求参数
     */
    private Map<Long, Map<String, Date>> getSignReq(Map<Long, Tuple<Date, Date>> tupleMap) {
        // Each boid in tupleMap is unique, so computeIfAbsent always creates a fresh inner map
        // holding startdate and enddate, the request shape the sign card service receives.
        Map<Long, Map<String, Date>> reqMap = Maps.newHashMapWithExpectedSize(16);

        tupleMap.forEach((boid, entry) -> {
            Map<String, Date> map = reqMap.computeIfAbsent(boid, key -> new HashMap<>());
            map.put("startdate", entry.getKey());
            map.put("enddate", entry.getValue());
        });
        return reqMap;
    }

    @Deprecated
    public List<AttRecordModel> getSignCardDetail(Long userId, Long schemeId, String date, String isFromTeam, String dateState, boolean isMobileClient, String dailySourceStr) {
        // The window is the chosen day plus one day on each side; getAttFileMap clamps each file
        // to it and pulls the earliest file's start back to preDate.
        Date preDate = WTCDateUtils.getCustomDate(WTCDateUtils.str2Date(date, "yyyy-MM-dd"), -1);
        Date nextDate = WTCDateUtils.getCustomDate(WTCDateUtils.str2Date(date, "yyyy-MM-dd"), 1);
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance().getAttFileMap(userId, preDate, nextDate);
        Map<Long, Map<String, Date>> reqMap = getSignReq(tupleMap);

        List<AttRecordModel> attRecordModelList = Lists.newArrayListWithExpectedSize(16);

        // 根据人员任职信息的业务范围找到上下班卡的记录
        Map<Long, Map<Date, Map<String, Object>>> resMap = (Map<Long, Map<Date, Map<String, Object>>>) DispatchServiceHelper.invokeBizService("wtc", "wtpm",
                "ISignCardService", "getSignCardDetailByAttFileBoIds", new Object[]{reqMap});

        //无卡记录时直接返回空列表
        if (resMap == null || resMap.size() == 0) {
            return attRecordModelList;
        }

        Map<Date, Map<String, Object>> signCardDetailMap = Maps.newHashMapWithExpectedSize(16);
        // Per-boid replies are merged by date; if two files report the same date, the one met
        // later in map iteration overwrites the earlier.
        resMap.forEach((boid, entry) -> {
            signCardDetailMap.putAll(entry);
        });
        LOG.info("getSignCardDetailByAttFileBoIds signCardDetailMap:{}", signCardDetailMap);

        //根据方案找到异常单据配置
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(schemeId, "A");
        LOG.info("mobilehome getSignCardDetail getExInfoByPersonDay begin... abnormalConfig:{}", abnormalConfig);

        // abnormalConfig, fetched with the scheme id and the A code, limits which exception types
        // the lookup below returns.
        Date curDate = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        List<Map<String, String>> exInfoByPersonDay = Lists.newArrayListWithExpectedSize(16);

        LOG.info("mobilehome getExInfoByAttFileBidDay begin... curDate:{}, tupleMap:{}", curDate, tupleMap);
        // Exceptions come from one file only: the first segment in map iteration order whose range
        // contains the chosen day. Example: with segments (preDate, curDate) and (curDate,
        // nextDate), whichever is met first is used. If no segment covers the day the list stays
        // empty.
        for (Map.Entry<Long, Tuple<Date, Date>> entry : tupleMap.entrySet()) {

            Tuple<Date, Date> tuple = entry.getValue();
            if (tuple.getKey().compareTo(curDate) > 0 || tuple.getValue().compareTo(curDate) < 0) {
                continue;
            }

            // Exceptions are fetched for the chosen day string only, never for the neighbour days.
            exInfoByPersonDay = MobileCommonServiceHelper.getInstance().getExInfoByAttFileBidDay(entry.getKey(), date, abnormalConfig);
            break;
        }
        // 存在异常且非团队查看时才可处理异常
        boolean isCanDealAbnormal = !CollectionUtils.isEmpty(exInfoByPersonDay) &&
                StringUtils.equals("0", isFromTeam);

        List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issyspreset", "=", Boolean.FALSE));
        // Config ids map to their configs, and on a duplicate id the first one wins; unlike the
        // employee variant, disabled configs and those not marked for exceptions are kept.
        Map<String, SelectedBillConf> billId2ConfMap = selectedBillConfList.stream().collect(Collectors.toMap(SelectedBillConf::getId, Function.identity(), (oldValue, newValue) -> oldValue));

        // Iteration follows HashMap order, so the returned records are not sorted by date.
        for (Map.Entry<Date, Map<String, Object>> dateMapEntry : signCardDetailMap.entrySet()) {
            Date queryDate = dateMapEntry.getKey();
            Map<String, Object> signCardDetail = dateMapEntry.getValue();
            // 前一天和后一天仅在无卡记录详情或存在异常时展示
            if ((queryDate.compareTo(preDate) == 0 || queryDate.compareTo(nextDate) == 0) &&
                    signCardDetail != null && !hasAbnormalForPreDateOrNextDate(exInfoByPersonDay, signCardDetail)) {
                // The test uses the chosen day's exceptions, so a neighbour day is shown only when
                // one of its own shift start or end points appears among them; a neighbour with a
                // null detail is always shown.
                continue;
            }
            AttRecordModel attRecordModel = new AttRecordModel();
            attRecordModel.setDate(WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd"));
            // Every emitted record, neighbour days included, takes its abnormal flag from the
            // chosen day's exception list.
            attRecordModel.setAbnormal(CollectionUtils.isEmpty(exInfoByPersonDay) ? Boolean.FALSE : Boolean.TRUE);
            if (isCanDealAbnormal && CollectionUtils.isNotEmpty(exInfoByPersonDay)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("mobilehome getSignCardDetail exInfoByPersonDay:{}", SerializationUtils.toJsonString(exInfoByPersonDay));
                }
                // Only the first exception's processing methods are offered.
                String exProcess = exInfoByPersonDay.get(0).get("exProcess");
                setExProcess(attRecordModel, exProcess, billId2ConfMap);
            }

            // A null detail leaves card records, shift data and existAtt at their defaults; when
            // present, the card records are built before replaceSignAddress, which reads their
            // preset fields.
            if (signCardDetail != null) {
                getSignCardRecord(signCardDetail, date, attRecordModel, exInfoByPersonDay, dateState);
                replaceSignAddress(attRecordModel);
            }

            // Daily report details are attached only for mobile clients and only to the chosen
            // day's record.
            if (isMobileClient && queryDate.compareTo(WTCDateUtils.str2Date(date, "yyyy-MM-dd")) == 0) {
                setDailyDetailData(dailySourceStr, attRecordModel, date);
            }
            attRecordModelList.add(attRecordModel);
        }
        return attRecordModelList;
    }

    @SdkDeprecated
    public List<AttRecordModel> getSignCardDetailWithEmployeeId(Long employeeId, Long schemeId, String date, String isFromTeam, String dateState, boolean isMobileClient, String dailySourceStr) {
        // Same window and flow as getSignCardDetail, resolved by employee id, with two
        // differences: configs are filtered to enabled, exception-capable ones, and exceptions are
        // split by filtertype.
        Date preDate = WTCDateUtils.getCustomDate(WTCDateUtils.str2Date(date, "yyyy-MM-dd"), -1);
        Date nextDate = WTCDateUtils.getCustomDate(WTCDateUtils.str2Date(date, "yyyy-MM-dd"), 1);
        Map<Long, Tuple<Date, Date>> tupleMap = getAttFileMapWithEmployeeId(employeeId, preDate, nextDate);
        Map<Long, Map<String, Date>> reqMap = getSignReq(tupleMap);

        List<AttRecordModel> attRecordModelList = Lists.newArrayListWithExpectedSize(16);

        // 根据人员任职信息的业务范围找到上下班卡的记录
        Map<Long, Map<Date, Map<String, Object>>> resMap = (Map<Long, Map<Date, Map<String, Object>>>) DispatchServiceHelper.invokeBizService("wtc", "wtpm",
                "ISignCardService", "getSignCardDetailByAttFileBoIds", new Object[]{reqMap});

        //无卡记录时直接返回空列表
        if (resMap == null || resMap.size() == 0) {
            return attRecordModelList;
        }

        Map<Date, Map<String, Object>> signCardDetailMap = Maps.newHashMapWithExpectedSize(16);
        resMap.forEach((boid, entry) -> {
            signCardDetailMap.putAll(entry);
        });
        LOG.info("getSignCardDetailByAttFileBoIds signCardDetailMap:{}", signCardDetailMap);

        //根据方案找到异常单据配置
        Set<Long> abnormalConfig = SchemaServiceHelper.getInstance().getAbnormalConfig(schemeId, "A");
        LOG.info("mobilehome getSignCardDetail getExInfoByPersonDay begin... abnormalConfig:{}", abnormalConfig);

        Date curDate = WTCDateUtils.str2Date(date, "yyyy-MM-dd");
        List<Map<String, String>> exInfoByPersonDay = Lists.newArrayListWithExpectedSize(16);

        LOG.info("mobilehome getExInfoByAttFileBidDay begin... curDate:{}, tupleMap:{}", curDate, tupleMap);
        for (Map.Entry<Long, Tuple<Date, Date>> entry : tupleMap.entrySet()) {

            Tuple<Date, Date> tuple = entry.getValue();
            if (tuple.getKey().compareTo(curDate) > 0 || tuple.getValue().compareTo(curDate) < 0) {
                continue;
            }

            exInfoByPersonDay = MobileCommonServiceHelper.getInstance().getExInfoByAttFileBidDay(entry.getKey(), date, abnormalConfig);
            break;
        }
        // 存在异常且非团队查看时才可处理异常
        boolean isCanDealAbnormal = !CollectionUtils.isEmpty(exInfoByPersonDay) &&
                StringUtils.equals("0", isFromTeam);

        List<SelectedBillConf> selectedBillConfList = StaffPCAppConfigService.loadBillTypeConfList(new QFilter("issyspreset", "=", Boolean.FALSE));
        // Only configs whose enable value is 1 and which support exceptions become processing
        // choices.
        Map<String, SelectedBillConf> billId2ConfMap = selectedBillConfList.stream()
                .filter(selectedBill -> "1".equals(selectedBill.getEnable()) && selectedBill.isIssupportex())
                .collect(Collectors.toMap(SelectedBillConf::getId, Function.identity(), (oldValue, newValue) -> oldValue));

        for (Map.Entry<Date, Map<String, Object>> dateMapEntry : signCardDetailMap.entrySet()) {
            Date queryDate = dateMapEntry.getKey();
            Map<String, Object> signCardDetail = dateMapEntry.getValue();
            // 前一天和后一天仅在无卡记录详情或存在异常时展示
            if ((queryDate.compareTo(preDate) == 0 || queryDate.compareTo(nextDate) == 0) &&
                    signCardDetail != null && !hasAbnormalForPreDateOrNextDate(exInfoByPersonDay, signCardDetail)) {
                continue;
            }
            AttRecordModel attRecordModel = new AttRecordModel();
            attRecordModel.setDate(WTCDateUtils.date2Str(queryDate, "yyyy-MM-dd"));
            attRecordModel.setAbnormal(CollectionUtils.isEmpty(exInfoByPersonDay) ? Boolean.FALSE : Boolean.TRUE);
            if (isCanDealAbnormal && CollectionUtils.isNotEmpty(exInfoByPersonDay)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("mobilehome getSignCardDetail exInfoByPersonDay:{}", SerializationUtils.toJsonString(exInfoByPersonDay));
                }
                String exProcess = exInfoByPersonDay.get(0).get("exProcess");
                setExProcess(attRecordModel, exProcess, billId2ConfMap);
            }
            // filtertype 不为 1 的异常单独列出
            List<ExRecordModel> nonNormalExs = exInfoByPersonDay.stream().filter(exDy -> !"1".equals(exDy.get("filtertype")))
                    .map(ex -> new ExRecordModel(ex, isCanDealAbnormal, billId2ConfMap)).collect(Collectors.toList());
            // The flag is true when at least one such exception exists; the list is stored even
            // when empty.
            attRecordModel.setNonNormalAbnormal(WTCCollections.isNotEmpty(nonNormalExs));
            attRecordModel.setNonNormalAbnormalList(nonNormalExs);
            // Only filtertype 1 exceptions reach getSignCardRecord, so they alone drive card
            // statuses and the exception count that setExistAtt uses, while the neighbour-day test
            // above still sees the whole list.
            if (signCardDetail != null) {
                // 卡记录只匹配 filtertype 为 1 的异常
                getSignCardRecord(signCardDetail, date, attRecordModel, exInfoByPersonDay.stream().filter(exDy -> "1".equals(exDy.get("filtertype")))
                        .collect(Collectors.toList()), dateState);
                replaceSignAddress(attRecordModel);
            }

            if (isMobileClient && queryDate.compareTo(WTCDateUtils.str2Date(date, "yyyy-MM-dd")) == 0) {
                setDailyDetailData(dailySourceStr, attRecordModel, date);
            }
            attRecordModelList.add(attRecordModel);
        }
        return attRecordModelList;
    }

    /**
     * 设置人员在指定日期的考勤确认记录
     */
    public void setAttConfirmByDate(Map<String, Object> returnDate, Long employeeId, Date date) {
        //获取人员所有任职关系
        Map<Long, Tuple<Date, Date>> attFileTuple = getAllAttFileMapWithEmployeeId(employeeId);

        //查询该日期的考勤确认记录
        AttConfirmRecordModel attConfirmRecord = AttConfirmServiceHelper.instance().getAttConfirmWithDate(attFileTuple.keySet(), date);
        // All of the employee's files are used regardless of date, and
        // getAllAttFileMapWithEmployeeId throws on a null id. With no record found the response
        // map is left unchanged. The id is stored as a String, and an INVALID data status
        // overwrites any status code written just before.
        if (attConfirmRecord != null) {
            returnDate.put("attConfirmId", String.valueOf(attConfirmRecord.getId()));
            if (attConfirmRecord.getStatus() != null) {
                returnDate.put("attConfirmStatus", attConfirmRecord.getStatus().getCode());
            }
            if (AttConfirmDataStatusEnum.INVALID.equals(attConfirmRecord.getDataStatus())) {
                returnDate.put("attConfirmStatus", AttConfirmDataStatusEnum.INVALID.getCode());
            }
        }
    }

    /**
     * 设置处理方式
     */
    private void setExProcess(AttRecordModel attRecordModel, String exProcess,
                              Map<String, SelectedBillConf> billId2ConfMap) {
        // Turns a comma-separated id string into the handling options of an exception; null or
        // empty input leaves the model untouched.
        LOG.info("mobilehome setExProcess exProcess:{}", exProcess);
        // 按处理方式 id 匹配预置处理方式或单据配置
        if (StringUtils.isEmpty(exProcess)) {
            return;
        }
        String[] split = StringUtils.split(exProcess, ",");
        if (split.length == 0) {
            return;
        }
        List<AbnormalDealMethodModel> abnormalDealMethods = new ArrayList<>(split.length);
        // Each id is checked first against the preset methods, then against the bill configs, and
        // ids found in neither are dropped. Example: with preset id p and config id b, the string
        // p,b yields two methods, the second carrying the config's number and name; p,x yields
        // only p.
        for (String process : split) {
            AbnormalDealMethodModel abnormalDealMethodModel = new AbnormalDealMethodModel();
            if (AbnormalDealMethodModel.APPLY_ID_NAME_MAP.containsKey(process)) {
                // 预置处理方式
                abnormalDealMethodModel.setAbnormalMethodMethod(process);
                abnormalDealMethods.add(abnormalDealMethodModel);
            } else if (billId2ConfMap.containsKey(process)) {
                abnormalDealMethodModel.setId(billId2ConfMap.get(process).getNumber());
                abnormalDealMethodModel.setValue(billId2ConfMap.get(process).getName());
                abnormalDealMethods.add(abnormalDealMethodModel);
            }
        }
        // The list is set even when every id was dropped, leaving an empty list on the model.
        attRecordModel.setAbnormalDealMethods(abnormalDealMethods);
    }

    /**
     * 从异常数据获取卡记录状态
     *
     * @param cardRecordModel
     * @param exInfoByPersonDay 异常记录数据
     * @param startTime         这里上下班时间，统一转成【yyyy-MM-dd HH:mm】格式进行匹配
     * @param endTime
     */
    private void getAbnormalData(CardRecordModel cardRecordModel, List<Map<String, String>> exInfoByPersonDay, String startTime, String endTime) {
        // Each exception is compared with this shift's start and end, both in yyyy-MM-dd HH:mm
        // form. An exact match sets one status, while a comma-joined point can set both; later
        // exceptions overwrite earlier statuses for the same slot.
        for (Map<String, String> exInfo : exInfoByPersonDay) {
            String punchcardPoint = exInfo.get("punchcardPoint");
            String exType = exInfo.get("exType");
            // exType is mapped to a display description through ExTypeIdMappingEnum.
            String cardStatus = ExTypeIdMappingEnum.getDesc(exType);
            if (StringUtils.equals(punchcardPoint, startTime)) {
                cardRecordModel.setWorkCardStatus(cardStatus);
            } else if (StringUtils.equals(punchcardPoint, endTime)) {
                cardRecordModel.setOffCardStatus(cardStatus);
            } else if (StringUtils.contains(punchcardPoint, ",")) {
                if (StringUtils.contains(punchcardPoint, startTime)) {
                    cardRecordModel.setWorkCardStatus(cardStatus);
                }
                if (StringUtils.contains(punchcardPoint, endTime)) {
                    cardRecordModel.setOffCardStatus(cardStatus);
                }
            }
        }
    }

    /**
     * Rebuilds the chosen day's bill details from a Base64-serialized map of day string to daily
     * report sources; an empty string or a day with no sources gives an empty details list, which
     * is still set on the model.
     */
    public void setDailyDetailData(String dailySourceStr, AttRecordModel attRecordModel, String date) {
        LOG.info("mobilehome setDailyDetailData data:{}", date);
        List<BillModel> details = new ArrayList<>();
        if (!StringUtils.isEmpty(dailySourceStr)) {
            // The cast assumes the payload is a map of day string to DailySource lists, the same
            // shape getCalendarData takes.
            Map<String, List<DailySource>> dailySourceData = (Map<String, List<DailySource>>) SerializationUtils.deSerializeFromBase64(dailySourceStr);
            LOG.info("mobilehome setDailyDetailData dailySourceData:{}", dailySourceData);
            List<DailySource> dailySources = dailySourceData.get(date);
            if (!CollectionUtils.isEmpty(dailySources)) {
                // Sources are shown in ascending index order; the sort changes the deserialized
                // list in place.
                dailySources.sort(Comparator.comparingInt(DailySource::getIndex));
                for (DailySource dailySource : dailySources) {
                    BillModel billModel = new BillModel();
                    billModel.setBillType(dailySource.getBusClassify());
                    billModel.setBillTypeCode(dailySource.getBusClassifyType());
                    List<DailySource.AttItem> attItems = dailySource.getAttItems();
                    if (!CollectionUtils.isEmpty(attItems)) {
                        List<BillDetailModel> billList = new ArrayList<>(attItems.size());
                        for (DailySource.AttItem attItem : attItems) {
                            // Null and zero items are skipped, and compareTo makes 0.0 and 0.00
                            // both count as zero.
                            if (attItem.getAttItemValue() != null && BigDecimal.ZERO.compareTo(attItem.getAttItemValue()) != 0) {
                                BillDetailModel billDetailModel = new BillDetailModel();
                                billDetailModel.setBill(attItem.getAttItemName());
                                // Duration is the plain value text followed by the unit, e.g.
                                // value 1.50 with unit h gives 1.50h; toPlainString avoids
                                // exponent notation.
                                billDetailModel.setDuration(attItem.getAttItemValue().toPlainString().concat(attItem.getUnit()));
                                billList.add(billDetailModel);
                            }
                        }
                        billModel.setBillList(billList);
                    }
                    // 没有非零项目的单据不展示
                    if (CollectionUtils.isNotEmpty(billModel.getBillList())) {
                        details.add(billModel);
                    }
                }
            }
        }
        attRecordModel.setDetails(details);
    }

    /**
     * 休息日或节假日既无打卡也无异常时，标记为不存在考勤
     */
    private void setExistAtt(String dateState, AttRecordModel attRecordModel, int abnormalSize) {
        // existAtt defaults to true and is cleared only for a matching off day with no punches and
        // no exceptions; an empty dateState leaves it true.
        attRecordModel.setExistAtt(true);
        if (!StringUtils.isEmpty(dateState)) {
            LOG.info("mobilehome dateState {}", dateState);
            List<DateStateModel> dateStateModels = (List<DateStateModel>) SerializationUtils.deSerializeFromBase64(dateState);
            for (DateStateModel dateStateModel : dateStateModels) {
                // Matches a calendar entry for this record's date that is marked off and whose
                // attribute is HOLIDAY or OFFDAY.
                if (StringUtils.equals(dateStateModel.getDate(), attRecordModel.getDate()) && dateStateModel.isOff()
                        && ("HOLIDAY".equals(dateStateModel.getDateAttribute()) || "OFFDAY".equals(dateStateModel.getDateAttribute()))) {
                    List<CardRecordModel> cardRecords = attRecordModel.getCardRecord();
                    boolean flagCard = true;
                    // flagCard stays true only when every card record lacks both a work and an off
                    // time; a single punched time on any record makes it false, as does nothing
                    // when the list is empty.
                    if (!CollectionUtils.isEmpty(cardRecords)) {
                        for (CardRecordModel cardRecordModel : cardRecords) {
                            if (StringUtils.isEmpty(cardRecordModel.getWorkCardTime()) &&
                                    StringUtils.isEmpty(cardRecordModel.getOffCardTime())) {
                                // 说明当日没有刷
                                continue;
                            }
                            flagCard = false;
                        }
                    }
                    if (flagCard) {
                        // Example: an OFFDAY with two card records that both lack times and an
                        // exception count of 0 gives existAtt false; with a count of 1 it stays
                        // true.
                        if (abnormalSize == 0) {
                            attRecordModel.setExistAtt(false);
                        }
                    }
                }
            }
        }
        LOG.info("mobilehome isExistAtt {}", attRecordModel.isExistAtt());
    }

    /**
     * 返回卡记录 异常
     */
    private void getSignCardRecord(Map<String, Object> signCardDetail, String date, AttRecordModel attRecordModel, List<Map<String, String>> exInfoByPersonDay, String dateState) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("mobilehome getSignCardDetail :{} date:{}", SerializationUtils.toJsonString(signCardDetail), date);
        }
        // Type 1 carries a list of signs under sign, type 2 a single sign string; any other type
        // builds no card records, though shift data and the existAtt check still run.
        String cardType = (String) signCardDetail.get("type");
        attRecordModel.setCardType(cardType);
        List<Map<String, Object>> shiftList = (List<Map<String, Object>>) signCardDetail.get("shift");
        // A missing offshift is treated as a working day, so shifts are read and exceptions
        // matched.
        String offShift = "false";
        if (signCardDetail.get("offshift") != null) {
            offShift = (String) signCardDetail.get("offshift");
        }
        if (StringUtils.equals(cardType, "1")) {
            List<Map<String, Object>> signList = (List<Map<String, Object>>) signCardDetail.get("sign");
            if (!CollectionUtils.isEmpty(signList)) {
                // 卡记录与班次按下标对应
                List<CardRecordModel> cardRecordModels = new ArrayList<>(signList.size());
                // Signs and shifts are paired by position, so on a working day the shift list must
                // hold at least as many entries as the sign list.
                for (int index = 0; index < signList.size(); index++) {
                    CardRecordModel cardRecordModel = new CardRecordModel();
                    Map<String, Object> sign = signList.get(index);
                    if (StringUtils.equals(offShift, "false")) {
                        Map<String, Object> shift = shiftList.get(index);
                        String startTime = WTSSDateUtils.getYYYYMMDDHHMM((String) (shift.get("start")));
                        String endTime = WTSSDateUtils.getYYYYMMDDHHMM((String) (shift.get("end")));
                        // The should-punch times keep the raw shift strings, while matching uses
                        // the normalized forms built just above.
                        cardRecordModel.setWorkShouldCardTime((String) (shift.get("start")));
                        cardRecordModel.setOffShouldCardTime((String) (shift.get("end")));
                        getAbnormalData(cardRecordModel, exInfoByPersonDay, startTime, endTime);
                    }
                    // 对于实际卡记录，有上下班与位置的记录
                    String hassignedon = (String) sign.get("hassignedon");
                    // Actual times and addresses are filled only when the service reports the flag
                    // as the string true.
                    if (StringUtils.equals("true", hassignedon)) {
                        cardRecordModel.setWorkCardTime(WTSSDateUtils.getNeedTime((String) sign.get("signon")));
                        cardRecordModel.setWorkCardPosition((String) sign.get("signonaddress"));
                    }
                    String hassignedoff = (String) sign.get("hassignedoff");
                    if (StringUtils.equals("true", hassignedoff)) {
                        cardRecordModel.setOffCardTime(WTSSDateUtils.getNeedTime((String) sign.get("signoff")));
                        cardRecordModel.setOffCardPosition((String) sign.get("signoffaddress"));
                    }
                    String needsignon = (String) sign.get("needsignon");
                    String needsignoff = (String) sign.get("needsignoff");

                    // 处理打卡点位置数据
                    cardRecordModel.setPreSetBiz1((String) sign.get("presetbiz1"));
                    cardRecordModel.setPreSetBiz2((String) sign.get("presetbiz2"));

                    // Boolean.parseBoolean returns false for null and for anything but true,
                    // ignoring case, so a missing need flag means no punch is required.
                    cardRecordModel.setWorkCardShould(Boolean.parseBoolean(needsignon));
                    cardRecordModel.setOffCardShould(Boolean.parseBoolean(needsignoff));
                    cardRecordModels.add(cardRecordModel);
                }
                attRecordModel.setCardRecord(cardRecordModels);
            } else {
                // With no actual signs, the records come from the shifts alone, still carrying
                // exception statuses; shiftList must not be null here.
                attRecordModel.setCardRecord(getShouldCardRecord(shiftList, exInfoByPersonDay));
            }
        } else if (StringUtils.equals(cardType, "2")) {
            // 卡类型 2 只有一条打卡记录
            String signString = (String) signCardDetail.get("sign");
            String addressString = (String) signCardDetail.get("signaddress");
            List<CardRecordModel> cardRecordModels = new ArrayList<>(1);
            CardRecordModel cardRecordModel = new CardRecordModel();
            // On a working day this branch reads the first shift, so the shift list must hold at
            // least one entry.
            if (StringUtils.equals(offShift, "false")) {
                // 按第一个班次匹配异常
                Map<String, Object> shift = shiftList.get(0);
                String startTime = WTSSDateUtils.getYYYYMMDDHHMM((String) shift.get("start"));
                String endTime = WTSSDateUtils.getYYYYMMDDHHMM((String) shift.get("end"));
                getAbnormalData(cardRecordModel, exInfoByPersonDay, startTime, endTime);
            }
            // Only the work-card side is ever set for type 2; the off-card time and position stay
            // empty.
            if (!StringUtils.isEmpty(signString)) {
                cardRecordModel.setWorkCardTime(WTSSDateUtils.getNeedTime(signString));
            }
            if (!StringUtils.isEmpty(addressString)) {
                cardRecordModel.setWorkCardPosition(addressString);
            }

            // 处理打卡点位置数据
            cardRecordModel.setPreSetBiz1((String) signCardDetail.get("presetbiz1"));
            cardRecordModel.setPreSetBiz2((String) signCardDetail.get("presetbiz2"));
            cardRecordModels.add(cardRecordModel);
            attRecordModel.setCardRecord(cardRecordModels);
        }

        // 根据日期状态设置是否存在考勤
        setExistAtt(dateState, attRecordModel, CollectionUtils.isEmpty(exInfoByPersonDay) ? 0 : exInfoByPersonDay.size());
        // setExistAtt above runs after the card records are set, since it reads their times. Each
        // shift period is getNeedTime of the start and of the end joined by a hyphen.
        if (!CollectionUtils.isEmpty(shiftList)) {
            List<String> shiftPeriod = new ArrayList<>(shiftList.size());
            for (Map<String, Object> shift : shiftList) {
                String start = (String) shift.get("start");
                String end = (String) shift.get("end");
                shiftPeriod.add(WTSSDateUtils.getNeedTime(start).concat("-").concat(WTSSDateUtils.getNeedTime(end)));
            }
            attRecordModel.setShiftPeriod(shiftPeriod);
        }
        // The shift name is copied even when no shifts or card records exist.
        attRecordModel.setShiftName((String) signCardDetail.get("shiftname"));
    }

    /**
     * Lets extension plugins choose which preset field replaces punch locations; each registered
     * plugin receives the same event object. Must run after the card records exist, since it reads
     * their preset fields.
     */
    private void replaceSignAddress(AttRecordModel attRecordModel) {
        SignAddressChooseEvent param = new SignAddressChooseEvent();
        WTCPluginProxy<ISignAddressReplacePlugin> instance = WTCPluginProxyFactory.create(ISignAddressReplacePlugin.class, ISignAddressReplacePlugin.class.getName());
        instance.invokeReplace(plugin -> {
            if (LOG.isInfoEnabled()) {
                LOG.info("HomPage,【二开埋点】替换考勤地点开始,调用扩展类：{}", plugin.getClass().getName());
            }
            plugin.replaceSignAddress(param);
        });
        // Replacement happens only when at least one plugin is registered; if no column was
        // chosen, the replacement text is empty and punched locations are blanked.
        Boolean useSignAddressReplacePlugin = WTCCollections.isNotEmpty(instance.getPlugins());
        if (useSignAddressReplacePlugin) {
            if (CollectionUtils.isNotEmpty(attRecordModel.getCardRecord())) {
                SignAddressChooseEvent.ChoosePreSetBiz signAddressReplaceColumn = param.getUseColumn() == null ? null : param.getUseColumn();
                for (CardRecordModel cardRecordModel : attRecordModel.getCardRecord()) {
                    // PRESETBIZ1 selects presetbiz1 and any other non-null choice selects
                    // presetbiz2. Only sides with a punched time get the new location, so
                    // unpunched slots keep their value.
                    String replaceAddressStr = signAddressReplaceColumn == null ? "" : SignAddressChooseEvent.ChoosePreSetBiz.PRESETBIZ1.equals(signAddressReplaceColumn) ? cardRecordModel.getPreSetBiz1() : cardRecordModel.getPreSetBiz2();
                    if (StringUtils.isNotBlank(cardRecordModel.getWorkCardTime())) {
                        cardRecordModel.setWorkCardPosition(replaceAddressStr);
                    }
                    if (StringUtils.isNotBlank(cardRecordModel.getOffCardTime())) {
                        cardRecordModel.setOffCardPosition(replaceAddressStr);
                    }
                }
            }
        }
    }

    /**
     * 从班次记录获取应刷卡记录
     *
     * @param shiftList
     * @param exInfoByPersonDay 异常数据，含 punchcardPoint 与 exType
     * @return
     */
    private List<CardRecordModel> getShouldCardRecord(List<Map<String, Object>> shiftList, List<Map<String, String>> exInfoByPersonDay) {
        // One record per shift, carrying should-punch times and need flags but no actual times,
        // with statuses from the given exceptions; shiftList must not be null.
        List<CardRecordModel> cardRecordModels = new ArrayList<>(shiftList.size());
        for (Map<String, Object> shiftMap : shiftList) {
            CardRecordModel recordModel = new CardRecordModel();
            String startWorkTime = (String) shiftMap.get("start");
            String endWorkTime = (String) shiftMap.get("end");
            // The need flags arrive as strings; anything but true, null included, parses to false.
            boolean isWorkTimeEnd = Boolean.parseBoolean((String) shiftMap.get("isWorkTimeEnd"));
            boolean isWorkTimeStart = Boolean.parseBoolean((String) shiftMap.get("isWorkTimeStart"));
            // 班次是没有刷卡地点的
            recordModel.setWorkShouldCardTime(startWorkTime);
            recordModel.setOffShouldCardTime(endWorkTime);
            recordModel.setWorkCardShould(isWorkTimeStart);
            recordModel.setOffCardShould(isWorkTimeEnd);
            // 需要注意异常的记录中，punchcardPoint的地方，展示的是上下班时间 yyyy-MM-dd HH:mm
            getAbnormalData(recordModel, exInfoByPersonDay, WTSSDateUtils.getYYYYMMDDHHMM(startWorkTime), WTSSDateUtils.getYYYYMMDDHHMM(endWorkTime));
            cardRecordModels.add(recordModel);
        }
        return cardRecordModels;
    }

    /**
     * Holder class for the lazily created instance returned by getInstance.
     */
    private static class Instance {
        private static final HomePageServiceHelper INSTANCE = new HomePageServiceHelper();
    }
}
