package kd.wtc.wtss.business.servicehelper.pc;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntryType;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;
import kd.wtc.wtss.business.servicehelper.common.HomePageServiceHelper;
import kd.wtc.wtss.business.servicehelper.common.SchemaServiceHelper;
import kd.wtc.wtss.common.constants.PersonHomePCConstants;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * 点击日期触发 事件
 * 此类方法处理事件需用的
 * setDateDetail  给页面赋值
 */
public class PersonHomePCCountBusiness implements PersonHomePCConstants {

    private static final Log LOG = LogFactory.getLog(PersonHomePCCountBusiness.class);

    private PersonHomePCCountBusiness() {
    }

    /**
     * Holder-idiom singleton: INSTANCE is built on the first call.
     */
    public static PersonHomePCCountBusiness getInstance() {
        return PersonHomePCCountBusiness.Instance.INSTANCE;
    }

    private static class Instance {
        private static final PersonHomePCCountBusiness INSTANCE = new PersonHomePCCountBusiness();

        private Instance() {
        }
    }

    /**
     * Same flow as the overload that takes employeeId, but attendance files are found by userId.
     * If the entry holds no rows, this method stops without adding any, because there is no row to
     * read the entry type from.
     */
    @Deprecated
    public void setDateDetail(Long userId, String nowDateStr, long schemeId, IFormView view) {
        // 获取用到的日报数据源  需要显示与查询的两个集合
        Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance().getDataSourcesByScheme(view, schemeId, "A", userId, 2);

        // A null map leaves the view untouched.
        if (null == dataSourcesMap) {
            return;
        }

        // 需要查询的日报数据源
        List<Long> dailySourceIds = (List<Long>) dataSourcesMap.get("querySourceIds");
        // 需要显示的日报数据源
        List<DailySource> showDailySources = (List<DailySource>) dataSourcesMap.get("showList");

        // 需要把用到的日报数据源翻译为对应的考勤项目，用作查询明细使用
        HRBaseServiceHelper dailySourceHelper = new HRBaseServiceHelper("wtp_dailydetsource");
        // Each queried source is loaded with its attendance items under entryentity.attitem, plus
        // its name, business class, data type and unit. An empty id list simply matches nothing.
        DynamicObject[] dailySources = dailySourceHelper.query("id,name,entryentity.attitem,busclassify,datatype,unit", new QFilter("id", "in", dailySourceIds).toArray());
        Set<Long> attItemIds = SchemaServiceHelper.getInstance().getAllAttItemIds(dailySources);

        //获取某一天的信息
        Date startDate;
        Date endDate;
        // Start and end are both the parsed day, so the lookup covers one date. If parsing fails,
        // both fall back to the current time and only a log line records it.
        try {
            startDate = HRDateTimeUtils.parseDate(nowDateStr);
            endDate = HRDateTimeUtils.parseDate(nowDateStr);
        } catch (ParseException e) {
            startDate = endDate = new Date();
            LOG.warn("获取考勤移动端首页(startDateStr or endDateStr)日期字符串解析失败", e);
        }
        // 获取考勤记录
        LOG.info("移动端方案获取的考勤项目属性入参:userId={},startDate={},endDate={},attItemIds={}", userId, startDate, endDate, attItemIds);
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance().getAttFileMap(userId, startDate, endDate);
        // If no attendance file is valid on the day, the method stops with a KDBizException rather
        // than filling the entry with zeros.
        if (tupleMap == null || tupleMap.size() == 0) {
            throw new KDBizException(ResManager.loadKDString("已选日期范围内无正常考勤的考勤档案。", "PersonHomePCCountBusiness_0", "wtc-wtss-business"));
        }
        // The file map, keyed by Long with a start/end Date pair, is sent to the wtte
        // IAttRecordService together with the item ids through DispatchServiceHelper. The result
        // is cast without any check.
        Map<String, List<Map<String, String>>> attItemMapping = (Map<String, List<Map<String, String>>>) DispatchServiceHelper.invokeBizService("wtc", "wtte", "IAttRecordService", "listDetailAttItemsByMutilBo", new Object[]{tupleMap, attItemIds});
        if (LOG.isDebugEnabled()) {
            LOG.debug("移动端方案获取的考勤项目属性:{}", JSONArray.toJSONString(attItemMapping));
        }
        // 目的: 获取每个数据源和对应的考勤项目的数据
        Map<String, List<DailySource>> dailySourceData = SchemaServiceHelper.getInstance().setAttItemForHome(dailySources, attItemMapping, 2);
        // 目的: 返回给页面
        List<DailySource> dailySourcefathers = dailySourceData.get(nowDateStr);
        DynamicObjectCollection dynamicObjects = view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentitycount");
        // New rows take their type from an existing row, so with no rows nothing can be built and
        // the method returns.
        if (kd.wtc.wtbs.common.util.third.util.CollectionUtils.isEmpty(dynamicObjects)) {
            return;
        }
        // The type is read before deleteEntryData clears the rows, because no row is left to read
        // it from afterwards.
        EntryType entryType = (EntryType) dynamicObjects.get(0).getDynamicObjectType();//获取实体
        view.getModel().deleteEntryData("entryentitycount");
        // Rows follow the order of showDailySources. A shown source that matches several grouped
        // entries gets one row per match, and one that matches none gets a single row with value
        // 0. For example, if sources A and B are shown but only A has grouped data, the rows are A
        // with its sum, then B with 0.
        for (DailySource showDaily : showDailySources) {
            boolean noHaveVlue = true;
            if (dailySourcefathers != null && dailySourcefathers.size() > 0) {
                for (DailySource dailySource : dailySourcefathers) {
                    if (showDaily.getDatasoureId() == dailySource.getDatasoureId()) {
                        DynamicObject dynamicObject = new DynamicObject(entryType);
                        this.setVlaue(dailySource, dynamicObject);
                        // 显示数据源单位
                        String unitStr = UnitDataEnum.getRetDesc(dailySource.getDatasoureUnit());
                        // If UnitDataEnum gives no unit text, the name is shown alone; otherwise
                        // it becomes name(unit).
                        if (unitStr == null || unitStr.equals("")) {
                            dynamicObject.set("datasouname", dailySource.getDatasoureName());
                        } else {
                            dynamicObject.set("datasouname", dailySource.getDatasoureName() + "(" + unitStr + ")");
                        }
                        dynamicObjects.add(dynamicObject);
                        noHaveVlue = false;
                    }
                }
            }
            if (noHaveVlue) {
                DynamicObject dynamicObject = new DynamicObject(entryType);
                dynamicObject.set("datasouvalue", 0);
                // 显示数据源单位
                String unitStr = UnitDataEnum.getRetDesc(showDaily.getDatasoureUnit());
                if (unitStr == null || unitStr.equals("")) {
                    dynamicObject.set("datasouname", showDaily.getDatasoureName());
                } else {
                    dynamicObject.set("datasouname", showDaily.getDatasoureName() + "(" + unitStr + ")");
                }
                dynamicObjects.add(dynamicObject);
            }
        }
        // Only the entryentitycount control is refreshed, so the rebuilt rows appear on the page.
        view.updateView("entryentitycount");
    }


    /**
     * Attendance files are found with getAttFileMapWithEmployeeId, while userId still drives the
     * scheme's data source lookup. Unlike the deprecated overload, an empty entry does not end the
     * call while there are sources to show.
     */
    public void setDateDetail(Long userId, String nowDateStr, long schemeId, IFormView view, long employeeId) {
        // 获取用到的日报数据源  需要显示与查询的两个集合
        Map<String, Object> dataSourcesMap = SchemaServiceHelper.getInstance().getDataSourcesByScheme(view, schemeId, "A", userId, 2);

        if (null == dataSourcesMap) {
            return;
        }

        // 需要查询的日报数据源
        List<Long> dailySourceIds = (List<Long>) dataSourcesMap.get("querySourceIds");
        // 需要显示的日报数据源
        List<DailySource> showDailySources = (List<DailySource>) dataSourcesMap.get("showList");

        // 需要把用到的日报数据源翻译为对应的考勤项目，用作查询明细使用
        HRBaseServiceHelper dailySourceHelper = new HRBaseServiceHelper("wtp_dailydetsource");
        DynamicObject[] dailySources = dailySourceHelper.query("id,name,entryentity.attitem,busclassify,datatype,unit", new QFilter("id", "in", dailySourceIds).toArray());
        Set<Long> attItemIds = SchemaServiceHelper.getInstance().getAllAttItemIds(dailySources);

        //获取某一天的信息
        Date startDate;
        Date endDate;
        try {
            startDate = HRDateTimeUtils.parseDate(nowDateStr);
            endDate = HRDateTimeUtils.parseDate(nowDateStr);
        } catch (ParseException e) {
            startDate = endDate = new Date();
            LOG.error("获取考勤移动端首页(startDateStr or endDateStr)日期字符串解析失败", e);
        }
        // 获取考勤记录
        LOG.info("移动端方案获取的考勤项目属性入参:employeeId={},startDate={},endDate={},attItemIds={}", employeeId, startDate, endDate, attItemIds);
        Map<Long, Tuple<Date, Date>> tupleMap = HomePageServiceHelper.getInstance().getAttFileMapWithEmployeeId(employeeId, startDate, endDate);
        if (tupleMap == null || tupleMap.size() == 0) {
            throw new KDBizException(ResManager.loadKDString("已选日期范围内无正常考勤的考勤档案。", "PersonHomePCCountBusiness_0", "wtc-wtss-business"));
        }
        Map<String, List<Map<String, String>>> attItemMapping = (Map<String, List<Map<String, String>>>) DispatchServiceHelper.invokeBizService("wtc", "wtte", "IAttRecordService", "listDetailAttItemsByMutilBo", new Object[]{tupleMap, attItemIds});
        if (LOG.isDebugEnabled()) {
            LOG.debug("移动端方案获取的考勤项目属性:{}", JSONArray.toJSONString(attItemMapping));
        }
        // 目的: 获取每个数据源和对应的考勤项目的数据
        Map<String, List<DailySource>> dailySourceData = SchemaServiceHelper.getInstance().setAttItemForHome(dailySources, attItemMapping, 2);
        // 目的: 返回给页面
        List<DailySource> dailySourcefathers = dailySourceData.get(nowDateStr);
        DynamicObjectCollection dynamicObjects = view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentitycount");
        if (kd.wtc.wtbs.common.util.third.util.CollectionUtils.isEmpty(dynamicObjects)) {
            // With an empty entry and nothing to show, there is nothing to build, so the view is
            // left as is.
            if (kd.wtc.wtbs.common.util.third.util.CollectionUtils.isEmpty(showDailySources)) {
                return;
            } else {
                // 分录为空但有需要显示的数据源时，先新增一行以取得分录类型
                try {
                    // Any exception from creating the row ends the method quietly, with the entry
                    // unchanged.
                    view.getModel().createNewEntryRow("entryentitycount");
                } catch (Exception e) {
                    return;
                }
            }
        }
        // The same collection is checked again. If it still has no row after the creation attempt,
        // the entry type cannot be read, so the method returns.
        if (kd.wtc.wtbs.common.util.third.util.CollectionUtils.isEmpty(dynamicObjects)) {
            return;
        }
        EntryType entryType = (EntryType) dynamicObjects.get(0).getDynamicObjectType();//获取实体
        // The clear also removes a row created only to get its type, so the entry ends up holding
        // exactly the rows built below.
        view.getModel().deleteEntryData("entryentitycount");
        // The row rules match the deprecated overload: one row per matching grouped source, or a
        // zero row when nothing matches.
        for (DailySource showDaily : showDailySources) {
            boolean noHaveVlue = true;
            if (dailySourcefathers != null && dailySourcefathers.size() > 0) {
                for (DailySource dailySource : dailySourcefathers) {
                    if (showDaily.getDatasoureId() == dailySource.getDatasoureId()) {
                        DynamicObject dynamicObject = new DynamicObject(entryType);
                        this.setVlaue(dailySource, dynamicObject);
                        // 显示数据源单位
                        String unitStr = UnitDataEnum.getRetDesc(dailySource.getDatasoureUnit());
                        if (unitStr == null || unitStr.equals("")) {
                            dynamicObject.set("datasouname", dailySource.getDatasoureName());
                        } else {
                            dynamicObject.set("datasouname", dailySource.getDatasoureName() + "(" + unitStr + ")");
                        }
                        dynamicObjects.add(dynamicObject);
                        noHaveVlue = false;
                    }
                }
            }
            if (noHaveVlue) {
                DynamicObject dynamicObject = new DynamicObject(entryType);
                dynamicObject.set("datasouvalue", 0);
                // 显示数据源单位
                String unitStr = UnitDataEnum.getRetDesc(showDaily.getDatasoureUnit());
                if (unitStr == null || unitStr.equals("")) {
                    dynamicObject.set("datasouname", showDaily.getDatasoureName());
                } else {
                    dynamicObject.set("datasouname", showDaily.getDatasoureName() + "(" + unitStr + ")");
                }
                dynamicObjects.add(dynamicObject);
            }
        }
        view.updateView("entryentitycount");
    }

    /**
     * Sums every attendance item value of the source, rounds half up to two decimals, drops
     * trailing zeros and stores the text in datasouvalue. For example, 1.5 + 2.255 = 3.755 gives
     * "3.76", and 1.25 + 0.75 = 2.00 gives "2". A source with no items gives "0".
     */
    private void setVlaue(DailySource dailySource, DynamicObject dynamicObject) {
        List<DailySource.AttItem> attItems = dailySource.getAttItems();
        BigDecimal dataSource = new BigDecimal(0);
        for (DailySource.AttItem attItem : attItems) {
            dataSource = dataSource.add(attItem.getAttItemValue());
        }
        // toPlainString is used because stripTrailingZeros can leave a negative scale. For
        // example, 100 becomes 1E+2 under toString but stays "100" here.
        String attDataSourceValueStr = dataSource.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        dynamicObject.set("datasouvalue", attDataSourceValueStr);
    }
}
