/*
 * Settings of a self-service scheme (wtp_mobilescheme row: id, workspace "A", access) read here:
 * - dailysources: entry rows {datasource (wtp_dailydetsource id or reference), display (bool), index (order)}
 * - abnormalconfig: entry rows {extype (exception type id or reference)}
 * - commproblems: entry rows {problem (wtp_attcommproblem reference {id, question, answer_tag} or id)}
 * - persumconfig (wtp_persumconfig id), quotaconfig (wtp_quotaconfig id)
 * wtp_teamrule rows carry quotaconfig (wtp_quotaconfig id). wtp_dailydetsource rows: id, name, unit, index,
 * busclassify (name text), busclassifyno, busclassifytype, entryentity rows {attitem {id, name}}.
 * A user's saved daily choice is the wtp_sumconfdetail row of SummaryConfigDetailService.queryDay
 * (teamstatype "1", scene = type, homepagetype 1); its sourcejsonstr is a JSON array of source ids in order.
 */
package kd.wtc.wtss.business.servicehelper.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.business.servicehelper.summaryconf.SummaryConfigDetailService;
import kd.wtc.wtss.common.dto.DailySource;
import kd.wtc.wtss.common.dto.MobileHomeConf;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;
import kd.wtc.wtss.common.enums.UnitDataEnum;

/**
 * Reads self-service scheme settings and turns them into DailySource and MobileHomeConf objects.
 * Each field binds one HRBaseServiceHelper to one entity and is shared by all callers of the
 * single instance. Most public methods first load the scheme row through scheme(...), then follow
 * its references to data sources, quota or summary configurations.
 */
public class SchemaServiceHelper {
    private final HRBaseServiceHelper schemeHelper = new HRBaseServiceHelper("wtp_mobilescheme");
    private final HRBaseServiceHelper dailySourceHelper = new HRBaseServiceHelper("wtp_dailydetsource");
    private final HRBaseServiceHelper teamRuleHelper = new HRBaseServiceHelper("wtp_teamrule");
    private final HRBaseServiceHelper quotaConfigHelper = new HRBaseServiceHelper("wtp_quotaconfig");
    private final HRBaseServiceHelper perSumConfigHelper = new HRBaseServiceHelper("wtp_persumconfig");

    private SchemaServiceHelper() {
    }

    /**
     * Holder class: the JVM initializes it on the first getInstance call, so the instance is
     * created lazily and only once, even under concurrent access.
     */
    private static class Instance {
        private static final SchemaServiceHelper INSTANCE = new SchemaServiceHelper();
    }

    public static SchemaServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    /** 方案行：id 对应且（给定时）工作区一致，否则 null */
    private DynamicObject scheme(long schemeId, String workspace) {
        DynamicObject scheme = schemeHelper.queryOne(schemeId);
        // A null workspace skips the check, which getPerSumConfigByUser relies on; otherwise the
        // stored workspace must equal the given one exactly.
        return scheme != null && (workspace == null || workspace.equals(scheme.getString("workspace"))) ? scheme : null;
    }

    /** showList / unshowList（DailySource，按显示标志或用户保存的顺序拆分）与 querySourceIds；方案无数据源时 null */
    public Map<String, Object> getDataSourcesByScheme(IFormView view, long schemeId, String workspace, Long userId, int type) {
        DynamicObject scheme = scheme(schemeId, workspace);
        if (scheme == null) {
            return null;
        }
        // Copying before sorting leaves the scheme's own collection in stored order; the sort by
        // index is stable, so entries with equal indexes keep their stored order.
        List<DynamicObject> entries = new ArrayList<>(scheme.getDynamicObjectCollection("dailysources"));
        entries.sort(Comparator.comparingInt(entry -> entry.getInt("index")));
        Map<Long, DailySource> all = new LinkedHashMap<>();
        Set<Long> showIds = new LinkedHashSet<>();
        for (DynamicObject entry : entries) {
            // One query per entry; an entry whose source row is gone is skipped and appears in
            // none of the returned lists.
            DynamicObject source = dailySourceHelper.queryOne(entry.getLong("datasource.id"));
            if (source != null) {
                // Passing null values keeps every attendance item of the source, each with a null
                // value.
                all.put(source.getLong("id"), toDailySource(source, null));
                if (entry.getBoolean("display")) {
                    showIds.add(source.getLong("id"));
                }
            }
        }
        // Also null when every referenced source was missing, not only when the scheme has no
        // entries.
        if (all.isEmpty()) {
            return null;
        }
        // Taken before the removals below, so querySourceIds always lists every found source in
        // index order, whatever is shown.
        List<Long> querySourceIds = new ArrayList<>(all.keySet());
        DynamicObject saved = SummaryConfigDetailService.getInstance().queryDay(userId, type, 1);
        List<Long> savedIds = saved == null ? null : JSON.parseArray(saved.getString("sourcejsonstr"), Long.class);
        if (savedIds != null) {
            // A saved order replaces the display flags only if it names at least one source of
            // this scheme; foreign ids drop out and repeats collapse. With sources 5, 7, 9 and
            // only 7 displayed, saved [9, 4, 5] gives show [9, 5] and unshow [7], while saved [4]
            // falls back to show [7] and unshow [5, 9].
            Set<Long> userIds = new LinkedHashSet<>(savedIds);
            userIds.retainAll(all.keySet());
            if (!userIds.isEmpty()) {
                showIds = userIds;
            }
        }
        List<DailySource> showList = new ArrayList<>();
        for (Long id : showIds) {
            // Removing each shown source from all leaves exactly the unshown ones, still in index
            // order, for unshowList.
            showList.add(all.remove(id));
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("querySourceIds", querySourceIds);
        result.put("showList", showList);
        result.put("unshowList", new ArrayList<>(all.values()));
        return result;
    }

    /** showList：方案定额配置中展示的项（queryQT），每项带其考勤项目 id；无配置时为空列表 */
    public Map<String, Object> getQTDataSourceByScheme(long schemeId, String workspace, Long userId, String scene) {
        DynamicObject scheme = scheme(schemeId, workspace);
        List<DailySource> showList = new ArrayList<>();
        // A missing scheme or a zero quota config id skips the query and yields an empty showList.
        if (scheme != null && scheme.getLong("quotaconfig.id") != 0L) {
            Map<String, Object> qt = SummaryConfigDetailService.getInstance()
                    .queryQT(userId, scene, scheme.getLong("quotaconfig.id"), NumberUtils.toInt(scene));
            for (SummaryConfDetail detail : (List<SummaryConfDetail>) qt.get("show")) {
                DailySource source = new DailySource();
                source.setDatasoureId(detail.getSourceId());
                source.setDatasoureName(detail.getName());
                source.setDatasoureUnit(detail.getUnit());
                List<DailySource.AttItem> items = new ArrayList<>();
                for (Long attItemId : detail.getAttItems()) {
                    DailySource.AttItem item = new DailySource.AttItem();
                    item.setAttItemId(attItemId);
                    // Each item gets the source's unit text; item names and values are not filled
                    // on this path.
                    item.setUnit(unitText(detail.getUnit()));
                    items.add(item);
                }
                source.setAttItems(items);
                showList.add(source);
            }
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("showList", showList);
        return result;
    }

    /** 班组规则定额配置：定额数据源 id -> 考勤项目 id，按终端过滤（同 assemblyReturnValueForQT） */
    public Map<Long, List<Long>> getQuotaItemIds(Long ruleId, String terminal) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        DynamicObject rule = teamRuleHelper.queryOne(ruleId);
        // A missing rule or quota configuration returns the empty map.
        DynamicObject config = rule == null ? null : quotaConfigHelper.queryOne(rule.getLong("quotaconfig.id"));
        if (config == null) {
            return result;
        }
        // sceneStr is "21" when terminal is "1" and "20" otherwise, including null. An entry
        // matches when its terminal is null or a substring of sceneStr, so "2" matches both, "1"
        // only the first and "0" only the second.
        String sceneStr = "2" + ("1".equals(terminal) ? "1" : "0");
        for (DynamicObject entry : config.getDynamicObjectCollection("entryentity")) {
            String entryTerminal = entry.getString("terminal");
            if (entryTerminal == null || sceneStr.contains(entryTerminal)) {
                DynamicObject source = entry.getDynamicObject("quotasource");
                // Several matching entries of one source share a list, keyed in first-seen order,
                // and the contains check drops repeated item ids; a source with no items still
                // gets an empty list.
                List<Long> itemIds = result.computeIfAbsent(source.getLong("id"), id -> new ArrayList<>());
                for (DynamicObject item : source.getDynamicObjectCollection("entryentity")) {
                    if (!itemIds.contains(item.getLong("attitem.id"))) {
                        itemIds.add(item.getLong("attitem.id"));
                    }
                }
            }
        }
        return result;
    }

    /** 方案的个人汇总配置行，无则 null */
    public DynamicObject getPerSumConfigByUser(long mobileSchemeId, String type) {
        DynamicObject scheme = scheme(mobileSchemeId, null);
        return scheme == null ? null : perSumConfigHelper.queryOne(scheme.getLong("persumconfig.id"));
    }

    /** 方案异常配置中的异常类型 id */
    public Set<Long> getAbnormalConfig(Long schemeId, String workspace) {
        Set<Long> exTypeIds = new HashSet<>();
        DynamicObject scheme = scheme(schemeId, workspace);
        if (scheme != null) {
            // Duplicates collapse in the set, which keeps no order.
            scheme.getDynamicObjectCollection("abnormalconfig").forEach(entry -> exTypeIds.add(entry.getLong("extype.id")));
        }
        return exTypeIds;
    }

    /** 首页配置（常见问题）；工作区内无此方案时 null */
    public MobileHomeConf getSchemeForHome(long schemeId, String workspace) {
        DynamicObject scheme = scheme(schemeId, workspace);
        if (scheme == null) {
            return null;
        }
        List<MobileHomeConf.CommProblem> problems = new ArrayList<>();
        for (DynamicObject entry : scheme.getDynamicObjectCollection("commproblems")) {
            MobileHomeConf.CommProblem problem = new MobileHomeConf.CommProblem();
            // Only the problem id is copied, not its question or answer.
            problem.setId(entry.getLong("problem.id"));
            problems.add(problem);
        }
        MobileHomeConf conf = new MobileHomeConf();
        conf.setCommProblems(problems);
        return conf;
    }

    /** 数据源分录上的考勤项目 id */
    public Set<Long> getAllAttItemIds(DynamicObject[] dailySources) {
        Set<Long> attItemIds = new HashSet<>();
        for (DynamicObject source : dailySources) {
            // Union over all given sources; an item used by several sources appears once.
            source.getDynamicObjectCollection("entryentity").forEach(entry -> attItemIds.add(entry.getLong("attitem.id")));
        }
        return attItemIds;
    }

    /** 日期 yyyy-MM-dd -> 当天有值的数据源（每源一条，带有值的考勤项目，同项目多行数值相加） */
    public Map<String, List<DailySource>> setAttItemForHome(DynamicObject[] dailySources,
            Map<String, List<Map<String, String>>> attItemMapping, int type) {
        Map<String, List<DailySource>> result = new LinkedHashMap<>();
        // Each day is handled on its own, and the result keeps attItemMapping's iteration order.
        attItemMapping.forEach((day, rows) -> {
            Map<Long, BigDecimal> values = new HashMap<>();
            for (Map<String, String> row : rows) {
                // Rows for the same item on one day are added, so "1.5" and "2" give 3.5; a
                // non-numeric value or id throws NumberFormatException.
                values.merge(Long.valueOf(row.get("attitemid")), new BigDecimal(row.get("value")), BigDecimal::add);
            }
            List<DailySource> daySources = new ArrayList<>();
            for (DynamicObject source : dailySources) {
                DailySource dailySource = toDailySource(source, values);
                // Sources with no valued item that day are left out, but the day itself stays in
                // the result, possibly with an empty list.
                if (!dailySource.getAttItems().isEmpty()) {
                    daySources.add(dailySource);
                }
            }
            result.put(day, daySources);
        });
        return result;
    }

    /** 由数据源行构建 DailySource；values 非 null 时只带有值的考勤项目 */
    private DailySource toDailySource(DynamicObject source, Map<Long, BigDecimal> values) {
        DailySource dailySource = new DailySource();
        dailySource.setDatasoureId(source.getLong("id"));
        dailySource.setDatasoureName(source.getString("name"));
        dailySource.setDatasoureUnit(source.getString("unit"));
        dailySource.setIndex(source.getInt("index"));
        dailySource.setBusClassify(source.getString("busclassify"));
        dailySource.setBusClassifyNo(source.getString("busclassifyno"));
        dailySource.setBusClassifyType(source.getString("busclassifytype"));
        List<DailySource.AttItem> items = new ArrayList<>();
        for (DynamicObject entry : source.getDynamicObjectCollection("entryentity")) {
            // With values null, every entry is kept with a null value; with a map, only items
            // present in it are kept, including those whose value is zero.
            BigDecimal value = values == null ? null : values.get(entry.getLong("attitem.id"));
            if (values == null || value != null) {
                DailySource.AttItem item = new DailySource.AttItem();
                item.setAttItemId(entry.getLong("attitem.id"));
                item.setAttItemName(entry.getString("attitem.name"));
                item.setAttItemValue(value);
                item.setUnit(unitText(source.getString("unit")));
                items.add(item);
            }
        }
        dailySource.setAttItems(items);
        return dailySource;
    }

    private static String unitText(String unit) {
        // defaultString turns a null description for an unknown unit into an empty string.
        return StringUtils.defaultString(UnitDataEnum.getRetDesc(unit));
    }
}
