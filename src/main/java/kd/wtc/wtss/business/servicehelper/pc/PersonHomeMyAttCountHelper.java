/*
 * Builds the figures for a person's attendance panel in three views: daily detail values for one
 * date, period summary values, and yearly quota values. Each view returns a list of
 * MyAttStatsResult holding source id, name, unit text, unit code and a BigDecimal stat. Every view
 * first resolves the employee's attendance file for a reference date and then, through
 * getSchemeId, a scheme from that file. A missing file or a scheme id of 0 ends the call with an
 * empty list. queryTimeTrackingElement separately lists the data-source records of one kind, and
 * the class keeps no per-call fields, so its calls need no particular order.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtbs.common.util.third.util.MapUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.myatt.MyAttStatsResult;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * 我的考勤统计服务
 *
 */
public class PersonHomeMyAttCountHelper implements PersonHomePCConstants {
    private static final Log LOG = LogFactory.getLog(PersonHomeMyAttCountHelper.class);
    // 1：日明细动态数据源  2：期间汇总动态数据源 3：定额动态数据源
    private static final String QUERY_TYPE_DETAIL = "1";
    /**
     * Besides selecting the summary source in queryTimeTrackingElement, this value is parsed to
     * the int 2 as the type argument in getDateDetail and passed as a string to the quota
     * data-source lookup in getQuotaDetails.
     */
    private static final String QUERY_TYPE_SUMMARY = "2";



    /**
     * 我的考勤-查询新数据源数据的数据源id和名称
     */
    public List<DynamicObject> queryTimeTrackingElement(String queryType) {
        // Any queryType other than "1" or "2", including null, falls through to the quota source
        // entity.
        String entityId;
        // 区分日明细、期间汇总、定额 3个数据源
        if(QUERY_TYPE_DETAIL.equals(queryType)) {
            entityId = "wtp_dailydetsource";
        } else if(QUERY_TYPE_SUMMARY.equals(queryType)) {
            entityId = "wtp_persumsource";
        } else {
            entityId = "wtp_quotasource";
        }
        // Both conditions must hold, since and() joins them, so only records matching both the
        // enable and status values are returned.
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and("status", "=", "C");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
        // Only these fields are loaded, so callers can read nothing else from the returned
        // objects.
        String props = "id,name,number,datatype,unit";
        return helper.queryOriginalCollection(props, qFilter.toArray());
    }

    /**
     * Reads personId, employeeId, queryDate and the optional itemIds from the map, and each value
     * must already have its cast type or a ClassCastException is thrown. Sources come from the
     * scheme and are narrowed by itemIds. Their attendance items are then resolved for the query
     * day, and each computed entry becomes one result, while a source with nothing computed gets a
     * zero result.
     */
    @SuppressWarnings("unchecked")
    public List<MyAttStatsResult> getDateDetail(Map<String, Object> queryData) {
        Long personId = (Long) queryData.get("personId");
        Long employeeId = (Long) queryData.get("employeeId");
        Date queryDate = (Date) queryData.get("queryDate");
        // 查询考勤时间类数据源id集合
        List<Long> itemIds = (List<Long>) queryData.get("itemIds");
        // 返回值定义
        List<MyAttStatsResult> retData = Lists.newArrayList();
        // A null or zero id, or a null date, yields an immutable empty list, while the later early
        // exits return the mutable retData list.
        if(employeeId != null && employeeId != 0L && personId != null && personId != 0L && queryDate != null) {
            // A null itemIds list becomes an empty set, which dealAllDataSources treats as keeping
            // every source.
            Set<Long> itemIdSet = itemIds != null ? new HashSet<>(itemIds) : Sets.newHashSet();
            //1.获取考勤档案方案
            String nowDateStr = HRDateTimeUtils.formatDate(queryDate);
            // nowDateStr is both the reference date for the file lookup here and, further down,
            // the key into the computed per-day data, so both uses depend on the same date format.
            Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, nowDateStr);
            if(MapUtils.isEmpty(attFile)){
                return retData;
            }
            // getSchemeId returns 0 when no scheme is found, and the branch below treats 0 as
            // nothing to show.
            long schemeId = getSchemeId(attFile);
            // 2.获取假勤数据源数据
            if(0 == schemeId){
                return retData;
            } else {
                // The returned map supplies the showList and unshowList entries read by
                // dealAllDataSources, and a null map ends the call with an empty result.
                Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance()
                    .getDataSourcesByScheme(null, schemeId, "A", personId, Integer.parseInt(QUERY_TYPE_SUMMARY));
                if(null == dataSourcesMap){
                    return retData;
                }
                List<DailySource> showDailySources = dealAllDataSources(dataSourcesMap, itemIdSet);
                List<Long> dailySourceIds = showDailySources.stream().map(DailySource :: getDatasoureId).collect(Collectors.toList());

                // 根据数据源id 查询数据源对象
                HRBaseServiceHelper dailySourceHelper = new HRBaseServiceHelper("wtp_dailydetsource");
                // The records are reloaded by id so that their attendance item entries are
                // available to getAllAttItemIds and setAttItemForHome.
                DynamicObject[] dailySources = dailySourceHelper.query("id,name,entryentity.attitem,busclassify,datatype,unit",
                    new QFilter("id", "in", dailySourceIds).toArray());

                // 获取考勤项目
                Set<Long> attItemIds = SchemaServiceHelper.getInstance().getAllAttItemIds(dailySources);

                // 根据employeeId、queryDate获取考勤档案
                Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance()
                    .getAttFileMapWithEmployeeId(employeeId, queryDate, queryDate);
                // The file map spans queryDate to queryDate only, so an empty map means no
                // attendance file is in effect on that day.
                if(MapUtils.isEmpty(tupleMap)) {
                    LOG.warn("已选日期范围内无正常考勤的考勤档案, employeeId:{}, queryDate:{}。", employeeId, queryDate);
                    return retData;
                }

                // 3.获取出勤匹配到的考勤组考勤项目数据源
                Map<String, List<Map<String, String>>> attItemMapping =
                    (Map<String, List<Map<String, String>>>) DispatchServiceHelper.invokeBizService("wtc", "wtte", "IAttRecordService",
                        "listDetailAttItemsByMutilBo", new Object[] {tupleMap, attItemIds});
                // attItemMapping comes from a dispatched service call and is cast unchecked. The
                // debug guard keeps the map from being formatted unless debug logging is on.
                if(LOG.isDebugEnabled()) {
                    LOG.debug("获取的考勤项目属性:{}", attItemMapping);
                }

                // 进行数值计算
                Map<String, List<DailySource>> dailySourceData =
                    SchemaServiceHelper.getInstance().setAttItemForHome(dailySources, attItemMapping, Integer.parseInt(QUERY_TYPE_SUMMARY));
                // 查看当天得到的数据源值
                List<DailySource> dailySourcefathers = dailySourceData.getOrDefault(nowDateStr, Lists.newArrayList());
                // Computed entries for the query day are grouped by data-source id, and null
                // entries are skipped. Entries for ids 7, 7 and 9 give {7: two entries, 9: one
                // entry}. A day missing from dailySourceData gives an empty map, so every shown
                // source then gets a zero result.
                Map<Long, List<DailySource>> fathersMap = new HashMap<>(dailySourcefathers.size());
                for (DailySource dailySourceFather : dailySourcefathers) {
                    if(dailySourceFather == null) {
                        continue;
                    }
                    fathersMap.computeIfAbsent(dailySourceFather.getDatasoureId(), k -> new ArrayList<>())
                        .add(dailySourceFather);
                }
                // 替换出勤结果
                retData = dealshowDailySources(showDailySources, fathersMap);
                if(LOG.isDebugEnabled()) {
                    LOG.debug("【假勤数据-日明细统计】, retData:{}", retData);
                }
            }
        } else {
            return Collections.emptyList();
        }
        return retData;
    }

    /**
     * 处理日明细数据源
     * @param showDailySources 可用的日明细数据源
     * @param fathersMap 排班后的数据源
     */
    private List<MyAttStatsResult> dealshowDailySources(List<DailySource> showDailySources, Map<Long, List<DailySource>> fathersMap) {
        // Walks the shown sources in their given order. A source with grouped entries yields one
        // result per entry, so two entries for id 7 give two rows for id 7. A source with no
        // entries yields a single row with stats zero and the source's own name and unit. Ids
        // present only in fathersMap never reach the output.
        List<MyAttStatsResult> retData = new ArrayList<>();
        for (DailySource showDaily : showDailySources) {
            List<DailySource> dailySourcesFathers = fathersMap.get(showDaily.getDatasoureId());
            if(WTCCollections.isNotEmpty(dailySourcesFathers)) {
                for (DailySource dailySource : dailySourcesFathers) {
                    if(showDaily.getDatasoureId() == dailySource.getDatasoureId()) {
                        MyAttStatsResult dailyDetailResult = new MyAttStatsResult();
                        setDailyDetailResultValue(dailySource, dailyDetailResult);
                        retData.add(dailyDetailResult);
                    }
                }
            } else {
                MyAttStatsResult dailyDetailResult = new MyAttStatsResult();
                dailyDetailResult.setStats(BigDecimal.ZERO);
                String unitStr = UnitDataEnum.getRetDesc(showDaily.getDatasoureUnit());
                dailyDetailResult.setSourceId(showDaily.getDatasoureId());
                dailyDetailResult.setStats(BigDecimal.ZERO);
                dailyDetailResult.setUnit(unitStr);
                dailyDetailResult.setUnitCode(showDaily.getDatasoureUnit());
                dailyDetailResult.setName(showDaily.getDatasoureName());
                retData.add(dailyDetailResult);
            }

        }
        return retData;
    }

    /**
     * 按所选数据源id过滤显示与不显示的数据源
     */
    @SuppressWarnings("unchecked")
    private List<DailySource> dealAllDataSources(Map<String, Object> dataSourcesMap, Set<Long> itemIdSet) {
        // Shown sources come first and unshown ones after, each keeping its given order, and a
        // list missing under either key is skipped. An empty itemIdSet keeps everything. With
        // itemIdSet {5}, showList ids [5, 7] and unshowList ids [9], the result is [5]; with an
        // empty set it is [5, 7, 9].
        List<DailySource> result = Lists.newArrayList();
        List<DailySource> showList = (List<DailySource>) dataSourcesMap.get("showList");
        List<DailySource> unShowList = (List<DailySource>) dataSourcesMap.get("unshowList");
        if(WTCCollections.isNotEmpty(showList)) {
            showList = showList.stream().filter(dailySource->
                CollectionUtils.isEmpty(itemIdSet) || itemIdSet.contains(dailySource.getDatasoureId())
            ).collect(Collectors.toList());
            result.addAll(showList);
        }
        if(WTCCollections.isNotEmpty(unShowList)) {
            unShowList = unShowList.stream().filter(dailySource ->
                CollectionUtils.isEmpty(itemIdSet) || itemIdSet.contains(dailySource.getDatasoureId())
            ).collect(Collectors.toList());

            result.addAll(unShowList);
        }
        return result;
    }

    // 计算时长返回值
    private void setDailyDetailResultValue(DailySource dailySource, MyAttStatsResult dailyDetailResult) {
        // Sums every attendance item value of one computed entry, rounds to two decimals half up,
        // then strips trailing zeros. Values 1.005 and 2.5 sum to 3.505 and become 3.51, and 2.50
        // plus 1.50 gives 4.00, which becomes 4. An entry with no items yields 0.
        List<DailySource.AttItem> attItems = dailySource.getAttItems();
        BigDecimal dataSource = new BigDecimal(0);
        for (DailySource.AttItem attItem : attItems) {
            dataSource = dataSource.add(attItem.getAttItemValue());
        }
        dataSource = dataSource.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        String unitStr = UnitDataEnum.getRetDesc(dailySource.getDatasoureUnit());
        dailyDetailResult.setSourceId(dailySource.getDatasoureId());
        dailyDetailResult.setStats(dataSource);
        dailyDetailResult.setUnit(unitStr);
        dailyDetailResult.setUnitCode(dailySource.getDatasoureUnit());
        dailyDetailResult.setName(dailySource.getDatasoureName());
    }

    /**
     * 获取假勤工作区域方案
     */
    private long getSchemeId(Map<String, String> attFile) {
        // An empty or null file map returns 0 without any lookup, and every caller treats 0 as
        // having no scheme and returns early.
        long schemeId = 0;
        if (MapUtils.isNotEmpty(attFile)) {
            schemeId = MobileHomePageBusiness.getInstance().getSchemeIdWithWorkspace(attFile, "A");
        }
        return schemeId;
    }

    /**
     * 时间段汇总统计方案
     */
    @SuppressWarnings("unchecked")
    public List<MyAttStatsResult> getPeriodSummary(long userId, long employeeId, String periodId) {
        // 1, 获取工作区域方案 schemeId,attfileId
        Date nowDate = WTCDateUtils.getDayStart(WTCDateUtils.addDays(new Date(), -1));
        // The reference date is the start of the day before the current time, so the file and
        // scheme are those in effect yesterday. periodId is not used for this lookup and is only
        // passed on to the summary query.
        String nowDateStr = HRDateTimeUtils.formatDate(nowDate);
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, nowDateStr);
        if(MapUtils.isEmpty(attFile)){
            LOG.info("根据employeeId：{}， queryDate:{}获取档案为空", employeeId, nowDateStr);
            return Collections.emptyList();
        }
        long schemeId = getSchemeId(attFile);
        if( 0== schemeId){
            LOG.info("根据employeeId：{}， queryDate:{}获取假勤自助方案为空", employeeId, nowDateStr);
            return Collections.emptyList();
        }
        // The file map must hold a numeric "boid" entry, since a missing or non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        Long attfileBoid = Long.parseLong(attFile.get("boid"));

        LOG.info("【假勤数据-期间汇总统计】schemeId:{} attfileBoid:{}", schemeId, attfileBoid);

        // 2, 获取期间汇总方案
        Map<String,Object> summaryConfig = SummaryConfigDetailService.getInstance().queryInfo(userId, "A",
            periodId, schemeId, 2, attfileBoid);
        // The guard avoids serializing the whole config to JSON unless debug logging is on.
        if(LOG.isDebugEnabled()) {
            LOG.debug("【假勤数据-期间汇总统计】initStatistic query end,summaryConfig:{}", SerializationUtils.toJsonString(summaryConfig));
        }

        // 显示的汇总统计、其他次数、其他时长
        List<SummaryConfDetail> showSummary = (List<SummaryConfDetail>) summaryConfig.get("show");
        List<SummaryConfDetail> otherTimes = (List<SummaryConfDetail>) summaryConfig.get("otherTimes");
        List<SummaryConfDetail> otherDurations = (List<SummaryConfDetail>) summaryConfig.get("otherDuration");

        // Results keep the order shown summary, then other counts, then other durations. A list
        // absent from the config adds nothing, because setDatePreDetail returns an empty list for
        // null or empty input.
        List<MyAttStatsResult>  myAttStatsResults = setDatePreDetail(showSummary);
        myAttStatsResults.addAll(setDatePreDetail(otherTimes));
        myAttStatsResults.addAll(setDatePreDetail(otherDurations));
        return myAttStatsResults;
    }

    /**
     * 汇总配置明细转换为统计结果
     */
    private List<MyAttStatsResult> setDatePreDetail(List<SummaryConfDetail> showSummary) {
        // Converts each summary entry one to one, and a missing or empty attItemValue gives stats
        // zero. Any other text must parse as a BigDecimal, or the constructor throws
        // NumberFormatException. Unlike the daily values, no rounding is applied, so "8.50" stays
        // 8.50 with its scale.
        List<MyAttStatsResult> result = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(showSummary)) {
            for (SummaryConfDetail summaryConfDetail : showSummary) {
                MyAttStatsResult myAttStatsResult = new MyAttStatsResult();
                myAttStatsResult.setSourceId(summaryConfDetail.getSourceId());
                myAttStatsResult.setName(summaryConfDetail.getName());
                myAttStatsResult.setUnit(UnitDataEnum.getRetDesc(summaryConfDetail.getUnit()));
                myAttStatsResult.setUnitCode(summaryConfDetail.getUnit());
                String attItemValue = summaryConfDetail.getAttItemValue();
                BigDecimal stats = StringUtils.isAllEmpty(attItemValue) ? BigDecimal.ZERO : new BigDecimal(attItemValue);
                myAttStatsResult.setStats(stats);
                result.add(myAttStatsResult);
            }
        }
        return result;
    }

    /**
     * Uses January 1 of the given year as the reference date for the file and scheme. It then
     * queries quota values from getBeginDayOfYear to getEndDayOfYear for every attendance file in
     * effect during that year. One result is returned per shown quota source.
     */
    @SuppressWarnings("unchecked")
    public List<MyAttStatsResult> getQuotaDetails(long personId, long employeeId, int year) {
        List<MyAttStatsResult> quotaDetails = Lists.newArrayList();
        LOG.info("【假勤数据-定额统计】, personId:{}, employeeId:{}, year:{}", personId, employeeId, year);
        // 构建入参
        LocalDate localDate = LocalDate.of(year, 1, 1);
        // 转date,方便查询
        Date date= WTCDateUtils.toDate(localDate);
        //获取工作区域方案
        String nowDateStr = HRDateTimeUtils.formatDate(date);
        Map<String, String> attFile = MobileHomePageServiceHelper.getAttFileWithEmployeeId(employeeId, nowDateStr);
        if(MapUtils.isEmpty(attFile)){
            LOG.info("根据employeeId：{}， queryDate:{}获取档案为空", employeeId, nowDateStr);
            return quotaDetails;
        }
        long schemeId = getSchemeId(attFile);
        if( 0== schemeId){
            LOG.info("根据employeeId：{}， queryDate:{}获取假勤自助方案为空", employeeId, nowDateStr);
            return quotaDetails;
        }

        // 定额 默认全年数据
        Map<Long, Tuple<Date, Date>> attFileMap = HomePageServiceHelper.getInstance()
            .getAttFileMapWithEmployeeId(employeeId, WTCDateUtils.getBeginDayOfYear(date),
                WTCDateUtils.getEndDayOfYear(date));
        // No attendance file anywhere in the year means there is nothing to query, so an empty
        // list is returned.
        if(WTCMaps.isEmpty(attFileMap)) {
            LOG.warn("已选日期范围内无正常考勤的考勤档案。");
            return quotaDetails;
        }
        Map<String, Object> quotaSourcesMap = SchemaServiceHelper.getInstance()
            .getQTDataSourceByScheme(schemeId, "A", personId, QUERY_TYPE_SUMMARY);
        // Only the showList of the quota scheme is used, and an empty or missing list ends with an
        // empty result.
        List<DailySource> showQuotaSources = (List<DailySource>) quotaSourcesMap.get("showList");
        if(CollectionUtils.isEmpty(showQuotaSources)) {
            return quotaDetails;
        }

        // 定额数据源id与其考勤项目id的映射
        Map<Long, List<Long>> indexIdAndAttItemIdList = showQuotaSources.stream()
            .collect(Collectors.toMap(DailySource::getDatasoureId,
                source -> source.getAttItems().stream().map(DailySource.AttItem::getAttItemId).collect(Collectors.toList()),
                (oldValue, value) -> oldValue));

        // The dto carries the file boids, the year range and the map from source id to attendance
        // item ids built above. When source ids repeat, that map keeps the first source's items.
        // queryByQuotaIndexQueryDto writes its values back into the same dto, read below through
        // getIndexIdAndValueMap, so the query must run before that read.
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setQueryByFileBoId(true);
        // The file boids are the keys of the yearly file map, so every file active at any point in
        // the year is included.
        dto.setPersonFileBoIdList(new ArrayList<>(attFileMap.keySet()));
        dto.setEndDate(WTCDateUtils.getEndDayOfYear(date));
        dto.setStartDate(WTCDateUtils.getBeginDayOfYear(date));
        dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdList);
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);
        if(LOG.isDebugEnabled()) {
            LOG.debug("QTLineDetailOuterService.queryByQuotaIndexQueryDto end dto:{}", SerializationUtils.toJsonString(dto));
        }
        Map<Long, BigDecimal> indexIdAndValueMap = dto.getIndexIdAndValueMap();
        for (DailySource dailySource : showQuotaSources) {
            MyAttStatsResult dynamicObject = new MyAttStatsResult();
            long quotaSourceId = dailySource.getDatasoureId();
            // A source id with no entry in the value map gets stats zero, and present values are
            // passed through without rounding.
            BigDecimal stats = indexIdAndValueMap.getOrDefault(quotaSourceId, BigDecimal.ZERO);
            dynamicObject.setName(dailySource.getDatasoureName());
            dynamicObject.setSourceId(quotaSourceId);
            dynamicObject.setUnit(UnitDataEnum.getRetDesc(dailySource.getDatasoureUnit()));
            dynamicObject.setUnitCode(dailySource.getDatasoureUnit());
            dynamicObject.setStats(stats);
            quotaDetails.add(dynamicObject);
        }
        return quotaDetails;
    }
}
