/*
 * Fills a form's quota statistics entry (qtentryentitycount) with per-source totals for one
 * calendar year, and builds paged team quota query DTOs. Both setQuotaDetail overloads read the
 * data sources configured on a scheme and map each source id to its att item ids. They pass a
 * QuotaIndexQueryDto to QTLineDetailOuterService, which fills value and detail-id maps on that
 * same dto. They then rebuild the entry rows and cache each source's detail ids in the page cache
 * under the source id. getTeamQuotaIndexQueryDto slices one page of person ids, gathers attendance
 * files sorted by person number plus service length and photos, and packs them with the rule's
 * quota items for getTeamQuotaStatisticData.
 */
package kd.wtc.wtss.business.servicehelper.common;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntryType;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.third.collect.ImmutableMap;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtp.business.cumulate.trading.QTLineDetailOuterService;
import kd.wtc.wtp.common.model.personhome.QuotaIndexQueryDto;
import kd.wtc.wtp.common.model.teamhome.PersonInfoDto;
import kd.wtc.wtp.common.model.teamhome.TeamQuotaIndexQueryDto;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * 定额指标统计服务类
 *
 */
public class QuotaStatisticIndexService {

    private static final Log LOG = LogFactory.getLog(QuotaStatisticIndexService.class);
    /**
     * Resolved from the application context once, when the class is initialised; getInstance
     * always returns this bean.
     */
    private static final QuotaStatisticIndexService INS = WTCAppContextHelper.getBean(QuotaStatisticIndexService.class);
    /**
     * Public immutable constant mapping key "w" to a per-language map whose only entry is zh_CN to
     * "170px".
     */
    public static final Map<String, Object> CUSTOM_MAP = ImmutableMap.of("w",
            ImmutableMap.of(Lang.zh_CN.toString(), "170px"));

    public static QuotaStatisticIndexService getInstance() {
        return INS;
    }

    /**
     * 01、显示勤务排班方案中配置的定额指标统计数据
     *
     * @param schemeId 勤务排班规则
     * @param userId
     * @param date 年度日期、跨年时需要指定日期
     * @param view
     */
    public void setQuotaDetail(long schemeId, Long userId, Date date, IFormView view, String scene) {
        LOG.info("QuotaStatisticIndexService.setQuotaDetail schemeId={}, userId={}, date={}, scene={}", schemeId, userId, date, scene);
        // 校验入参
        if (schemeId == 0 || userId == 0 || date == null) {
            // userId is unboxed for the comparison, so callers must pass a non-null id. On zero
            // ids or a null date the entry rows are cleared and nothing is queried.
            view.getModel().deleteEntryData("qtentryentitycount");
            return;
        }
        // The returned map holds the sources to display under the key "showList"; the second
        // argument is passed through as the literal "A".
        Map<String, Object> quotaSourcesMap = SchemaServiceHelper.getInstance()
                .getQTDataSourceByScheme(schemeId, "A", userId, scene);
        List<DailySource> showQuotaSources = (List<DailySource>)quotaSourcesMap.get("showList");
        // 判空
        if (CollectionUtils.isEmpty(showQuotaSources)) {
            //控制 tabitem 显示
            view.setVisible(Boolean.FALSE, "qttabpage");
            // The tab is hidden and the method returns without touching the entry rows.
            return;
        } else {
            view.setVisible(Boolean.TRUE, "qttabpage");
        }

        // Duplicate data source ids keep the first source's item list, e.g. two sources with id 5
        // yield a single key 5 holding the first one's att item ids. Each source must return a
        // non-null att item list.
        Map<Long, List<Long>> indexIdAndAttItemIdList = showQuotaSources.stream().collect(Collectors.toMap(DailySource::getDatasoureId,
                source -> source.getAttItems().stream().map(DailySource.AttItem::getAttItemId).collect(Collectors.toList()), (oldValue, value1) -> oldValue));
        // 组装dto
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        dto.setPersonId(userId);
        // The query always spans the whole calendar year of date, from its first to its last day,
        // regardless of which day within that year is passed.
        dto.setEndDate(WTCDateUtils.getEndDayOfYear(date));
        dto.setStartDate(WTCDateUtils.getBeginDayOfYear(date));
        dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdList);

        // 调用指标获取服务
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);
        // The outer service returns nothing; it writes its results into dto, so the value and
        // detail-id maps are read back from dto below.
        if (LOG.isDebugEnabled()) {
            LOG.debug("QTLineDetailOuterService.queryByQuotaIndexQueryDto end dto:{}", SerializationUtils.toJsonString(dto));
        }

        // The entry type is captured before the rows are deleted so that new rows can still be
        // built with it, and the same collection then receives them.
        DynamicObjectCollection dynamicObjects = view.getModel().getDataEntity(true)
                .getDynamicObjectCollection("qtentryentitycount");
        // 清空分录数据
        EntryType entryType = (EntryType)dynamicObjects.getDynamicObjectType();
        view.getModel().deleteEntryData("qtentryentitycount");

        // 获取统计指标
        Map<Long, BigDecimal> indexIdAndValueMap = dto.getIndexIdAndValueMap();
        // 统计指标详情
        Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = dto.getIndexIdAndQuotaDetailIdListMap();
        // 将结果填充展示到分录中
        IPageCache pageCache = view.getPageCache();
        // Rows are added in the order of the configured show list, not in the order of the result
        // maps.
        for (DailySource dailySource : showQuotaSources) {
            long quotaSourceId = dailySource.getDatasoureId();
            // 定额分录中的每项数据来源 的 数值
            BigDecimal value = indexIdAndValueMap.get(quotaSourceId);
            DynamicObject dynamicObject = new DynamicObject(entryType);
            // A source with no computed value is shown as zero rather than left blank.
            value = value == null ? new BigDecimal(0) : value;
            //数据源数值=》 修改为两位小数点
            String attDataSourceValueStr = value.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString();
            // Rounded half-up to two places, then trailing zeros are dropped and plain notation is
            // kept: 3.456 gives "3.46", 2.5 gives "2.5", 100 gives "100" rather than "1E+2", and
            // zero gives "0".
            dynamicObject.set("datasouvalueqt", attDataSourceValueStr);

            // When the unit has a non-empty description, the name is shown as "name(desc)";
            // otherwise the bare source name is used.
            String unitStr = UnitDataEnum.getRetDesc(dailySource.getDatasoureUnit());
            if (unitStr != null && !unitStr.equals("")) {
                dynamicObject.set("datasounameqt", dailySource.getDatasoureName() + "(" + unitStr + ")");
            } else {
                dynamicObject.set("datasounameqt", dailySource.getDatasoureName());
            }
            // 统计指标详情
            Set<Long> quotaDetailIdSet = indexIdAndQuotaDetailIdListMap.get(quotaSourceId);
            // The cache key is the source id as text and the value is the JSON array of detail
            // ids; a source without details is stored as the JSON text "null".
            pageCache.put(quotaSourceId + "", JSON.toJSONString(quotaDetailIdSet));
            dynamicObject.set("quotasourceid", quotaSourceId);
            dynamicObjects.add(dynamicObject);
        }
        // 刷新UI页面
        view.updateView("qtentryentitycount");
    }

    /**
     * 01、显示勤务排班方案中配置的定额指标统计数据
     *
     * @param schemeId 勤务排班规则
     * @param userId  操作人
     * @param date 年度日期、跨年时需要指定日期
     * @param view
     */
    public void setQuotaDetail(long schemeId, Long userId, Date date, IFormView view, String scene,Long employeeId) {
        // Same flow as the other overload, but totals are queried by the employee's attendance
        // file ids found within the year instead of by person id.
        LOG.info("QuotaStatisticIndexService.setQuotaDetail schemeId={}, userId={}, date={}, scene={}, employeeId={}", schemeId, userId, date, scene, employeeId);
        // 校验入参
        if (schemeId == 0 || userId == 0 || date == null || employeeId == null) {
            view.getModel().deleteEntryData("qtentryentitycount");
            return;
        }
        // Keys of this map are attendance file ids and become the query's file id list; the tuple
        // values are not used in this method.
        Map<Long, Tuple<Date,Date>> attFileMap = HomePageServiceHelper.getInstance()
                .getAttFileMapWithEmployeeId(employeeId,WTCDateUtils.getBeginDayOfYear(date),WTCDateUtils.getEndDayOfYear(date));
        // An empty map only raises a notification and does not stop the method, so the query then
        // runs with an empty file id list.
        if(WTCMaps.isEmpty(attFileMap)){
            view.showErrorNotification(ResManager.loadKDString("已选日期范围内无正常考勤的考勤档案。",
                    "SchemaServiceHelper_0", "wtc-wtss-business"));
        }
        Map<String, Object> quotaSourcesMap = SchemaServiceHelper.getInstance()
                .getQTDataSourceByScheme(schemeId, "A", userId, scene);
        List<DailySource> showQuotaSources = (List<DailySource>)quotaSourcesMap.get("showList");
        // 判空
        if (CollectionUtils.isEmpty(showQuotaSources) || WTCMaps.isEmpty(quotaSourcesMap)) {
            //控制 tabitem 显示
            view.setVisible(Boolean.FALSE, "qttabpage");
            // The tab is hidden and the method returns when the show list or the whole returned map
            // is empty; otherwise the tab is shown and the show list is streamed below.
            return;
        } else {
            view.setVisible(Boolean.TRUE, "qttabpage");
        }

        Map<Long, List<Long>> indexIdAndAttItemIdList = showQuotaSources.stream().collect(Collectors.toMap(DailySource::getDatasoureId,
                source -> source.getAttItems().stream().map(DailySource.AttItem::getAttItemId).collect(Collectors.toList()), (oldValue, value1) -> oldValue));
        // 组装dto
        QuotaIndexQueryDto dto = new QuotaIndexQueryDto();
        // This flag makes the outer service select lines by the file id list instead of by a
        // person id.
        dto.setQueryByFileBoId(true);
        dto.setPersonFileBoIdList(new ArrayList<>(attFileMap.keySet()));
        dto.setEndDate(WTCDateUtils.getEndDayOfYear(date));
        dto.setStartDate(WTCDateUtils.getBeginDayOfYear(date));
        dto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdList);

        // 调用指标获取服务
        QTLineDetailOuterService.queryByQuotaIndexQueryDto(dto);
        if (LOG.isDebugEnabled()) {
            LOG.debug("QTLineDetailOuterService.queryByQuotaIndexQueryDto end dto:{}", SerializationUtils.toJsonString(dto));
        }

        DynamicObjectCollection dynamicObjects = view.getModel().getDataEntity(true)
                .getDynamicObjectCollection("qtentryentitycount");
        // 清空分录数据
        EntryType entryType = (EntryType)dynamicObjects.getDynamicObjectType();
        // As in the other overload, rows are cleared after the entry type is read and are then
        // rebuilt from the dto results.
        view.getModel().deleteEntryData("qtentryentitycount");

        // 获取统计指标
        Map<Long, BigDecimal> indexIdAndValueMap = dto.getIndexIdAndValueMap();
        // 统计指标详情
        Map<Long, Set<Long>> indexIdAndQuotaDetailIdListMap = dto.getIndexIdAndQuotaDetailIdListMap();
        // 将结果填充展示到分录中
        IPageCache pageCache = view.getPageCache();
        for (DailySource dailySource : showQuotaSources) {
            long quotaSourceId = dailySource.getDatasoureId();
            // 定额分录中的每项数据来源 的 数值
            BigDecimal value = indexIdAndValueMap.get(quotaSourceId);
            DynamicObject dynamicObject = new DynamicObject(entryType);
            value = value == null ? new BigDecimal(0) : value;
            //数据源数值=》 修改为两位小数点
            String attDataSourceValueStr = value.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString();
            dynamicObject.set("datasouvalueqt", attDataSourceValueStr);

            String unitStr = UnitDataEnum.getRetDesc(dailySource.getDatasoureUnit());
            if (unitStr != null && !unitStr.equals("")) {
                dynamicObject.set("datasounameqt", dailySource.getDatasoureName() + "(" + unitStr + ")");
            } else {
                dynamicObject.set("datasounameqt", dailySource.getDatasoureName());
            }
            // 统计指标详情
            Set<Long> quotaDetailIdSet = indexIdAndQuotaDetailIdListMap.get(quotaSourceId);
            // Detail ids are cached per source id exactly as in the other overload, so both
            // overloads must use the same key format.
            pageCache.put(quotaSourceId + "", JSON.toJSONString(quotaDetailIdSet));
            dynamicObject.set("quotasourceid", quotaSourceId);
            dynamicObjects.add(dynamicObject);
        }
        // 刷新UI页面
        view.updateView("qtentryentitycount");
    }

    /**
     * 获取班组定额指标详情数据
     * @param dto 查询条件
     */
    public void getTeamQuotaStatisticData(TeamQuotaIndexQueryDto dto) {
        // The dto is only serialised when debug logging is on; results are written into dto by the
        // outer service, so callers read them from the dto they passed.
        if (LOG.isDebugEnabled()) {
            LOG.debug("QuotaStatisticIndexService.getTeamQuotaStatisticData,dto= {}",JSON.toJSONString(dto));
        }
        //调用指标获取服务
        QTLineDetailOuterService.queryByTeamQuotaIndexQueryDto(dto);
    }

    /**
     * Builds the query for one page of persons; people without a matching attendance file stay in
     * the person id list but get no entry in the person info map.
     */
    public TeamQuotaIndexQueryDto getTeamQuotaIndexQueryDto(Long ruleId, Date startDate, Date endDate,
                                                                   List<Long> allPersonIdList, int currentPage, int pageSize,
                                                                   String terminal, Long adminOrgId){
        TeamQuotaIndexQueryDto queryDto = new TeamQuotaIndexQueryDto();
        int totalCount = allPersonIdList.size();
        // 获取当次序号的考勤档案
        int fromIndex = currentPage * pageSize;
        int toIndex = Math.min(totalCount, fromIndex + pageSize);
        // 如果开始序号大于结束序号，则开始序号等于结束序号
        if (fromIndex > toIndex) {
            fromIndex = toIndex;
        }
        //截取零时人员Id列表
        List<Long> personIdList = new ArrayList<>(allPersonIdList.subList(fromIndex, toIndex));
        // personIdList is a separate copy of the slice, so later changes to it do not touch
        // allPersonIdList.
        if (LOG.isDebugEnabled()) {
            LOG.debug("HomePageServiceHelper_getTeamQuotaIndexQueryDto, totalCount = {}, fromIndex = {},toIndex = {},afterSplitList = {}, allPersonIdList = {}",
                    totalCount, fromIndex, toIndex, personIdList,allPersonIdList);
        }
        // The full id list is logged at info level only when it is non-empty and holds at most 50
        // ids.
        if (LOG.isInfoEnabled() && WTCCollections.isNotEmpty(allPersonIdList) &&
                allPersonIdList.size() <= 50){
            LOG.info("kd.wtc.wtss.business.servicehelper.common.QuotaStatisticIndexService" +
                            ".getTeamQuotaIndexQueryDto adminOrgId:{},startDate:{},endDate:{},allPersonIdList:{}",
                    adminOrgId, startDate, endDate, WTCSerializationUtils.toJsonString(allPersonIdList));
        }
        //根据当次专案方案中的考勤对象	获取对象考勤档案，查询对象信息用
        List<Long> idSets = new ArrayList<>(personIdList.subList(0, Math.min(personIdList.size(), pageSize)));
        // The page is already no longer than pageSize; the HashSet drops duplicate ids. The files
        // are filtered by adminOrgId and the date range, and their keys are used as person ids
        // below.
        Map<Long, DynamicObject> attFileMap = TeamHomeServiceHelper.getInstance().getAttFileWithHasOrg(new HashSet<>(idSets), adminOrgId, startDate, endDate);
        Map<Long,DynamicObject> sortAttFileMap = Maps.newLinkedHashMap();
        // 对人员信息按人员编号进行排序
        attFileMap.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.comparing(item -> item.getString("attperson.number"))))
                .forEachOrdered(item -> {
                    // The linked map keeps the entries in ascending attperson.number order, and
                    // this order carries through to the person info map.
                    DynamicObject object = sortAttFileMap.put(item.getKey(), item.getValue());
                });
        // Service length is looked up as of the current moment, using the same date as both start
        // and end.
        Date date = new Date(System.currentTimeMillis());
        List<Map<String, Object>> list = HRPIMServiceImpl.getInstance()
                .listIntersectDataSocialworkageAndServicelengthInfo(date, date, personIdList);
        Map<Long, BigDecimal> personAndCmpAgeMap = Maps.newHashMapWithExpectedSize(16);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map<String, Object> workAgeMap : list) {
                Long personId = (Long)workAgeMap.get("person_id");
                BigDecimal cmpAge = (BigDecimal)workAgeMap.get("servicelength");
                // Service length is rounded half-up to one decimal, so 3.46 becomes 3.5; a null
                // value is stored as zero.
                personAndCmpAgeMap.put(personId, cmpAge == null ? BigDecimal.ZERO : cmpAge.setScale(1, BigDecimal.ROUND_HALF_UP));
            }
        }

        // Photos are keyed by person id; a person without one gets a null head sculpture.
        Map<Long, String> personImgMap = AttFileQueryServiceImpl.getInstance()
                .queryPersonImgMap(personIdList);

        Map<Long, PersonInfoDto> perInfoMap = Maps.newLinkedHashMap();
        //将人员信息传给服务层
        for(Map.Entry<Long,DynamicObject> entry : sortAttFileMap.entrySet()){
            DynamicObject dy = entry.getValue();
            PersonInfoDto personInfoDto = new PersonInfoDto();
            personInfoDto.setPersonName(dy.getString("name"));
            personInfoDto.setNumber(dy.getString("number"));
            //设置司龄
            BigDecimal cmpAge = personAndCmpAgeMap.get(entry.getKey());
            // Zero, or a person missing from the map, is shown as "0" rather than "0.0"; any other
            // value keeps its one-decimal text, e.g. "3.5". It is then placed into the localized
            // service-length template.
            String cmpAgeStr = (cmpAge == null) ? BigDecimal.ZERO.toString()
                    : (cmpAge.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO.toString() : cmpAge.toString());
            personInfoDto.setCmpAge(MessageFormat.format(ResManager.loadKDString("司龄{0}年",
                    "QuotaStatisticIndexService_1", "wtc-wtss-business"), cmpAgeStr));
            personInfoDto.setPosition(dy.getString("position.name"));
            personInfoDto.setHeadSculpture(personImgMap.get(entry.getKey()));
            perInfoMap.put(entry.getKey(), personInfoDto);
        }
        //获取统计指标
        Map<Long, List<Long>> indexIdAndAttItemIdListMap = SchemaServiceHelper.getInstance().getQuotaItemIds(ruleId,terminal);
        // All ids of the page are sent even if they had no attendance file, while the info map
        // holds only those that did.
        queryDto.setPersonIdList(personIdList);
        queryDto.setStartDate(startDate);
        queryDto.setEndDate(endDate);
        queryDto.setIndexIdAndAttItemIdListMap(indexIdAndAttItemIdListMap);
        queryDto.setPersonInfoMap(perInfoMap);
        queryDto.setAdminOrgId(adminOrgId);
        return queryDto;
    }
}
