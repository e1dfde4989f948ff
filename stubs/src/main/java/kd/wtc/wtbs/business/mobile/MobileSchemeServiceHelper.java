// Stand-in for the platform's MobileSchemeServiceHelper: matches attendance files against the access conditions
// (AccessDto JSON) of self-service schemes or other rules. Reads wtp_mobilescheme (id, workspace, access) and,
// for "including subordinates" conditions without context info, haos_adminorg (id, parent).
package kd.wtc.wtbs.business.mobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;
import kd.wtc.wtbs.business.rulecondition.RuleConditionAdminOrgService;

public class MobileSchemeServiceHelper {
    private static final String FILE_KEY = "attfilebase.wtp_attfilebase.%s.id";
    private static final String MANAGING_SCOPE_KEY = "managingscope.hrpi_cmpemp.managingscope.id";
    private static final String[] FILE_ORGS = {"affiliateadminorg", "dependency", "empgroup", "workplace", "org", "adminorg"};

    /** 方案 id -> 授权条件 JSON（按存储顺序） */
    public static LinkedHashMap<Long, String> getAllMobileSchemeWithWorkspace(String workspace) {
        LinkedHashMap<Long, String> schemes = new LinkedHashMap<>(16);
        DataStore.query("wtp_mobilescheme", new QFilter("workspace", "=", workspace))
                .forEach(scheme -> schemes.put(scheme.getLong("id"), StringUtils.defaultString(scheme.getString("access"))));
        return schemes;
    }

    /** 工作空间中第一个条件全部满足的方案（不含下级），无则 0 */
    public static long getFinalMobileSchemeWithWorkspace(Map<String, Object> matchMap, String workspace) {
        List<Long> ids = matchSchemes(matchMap, getAllMobileSchemeWithWorkspace(workspace), null, true);
        return ids.isEmpty() ? 0L : ids.get(0);
    }

    /** 档案 id、boid 及各组织的 id 路径键 */
    public static Map<String, String> getAttFileMatchSchemeMap(DynamicObject attFile) {
        Map<String, String> map = new HashMap<>(16);
        map.put("id", String.valueOf(attFile.getLong("id")));
        map.put("boid", String.valueOf(attFile.getLong("boid")));
        for (String org : FILE_ORGS) {
            map.put(String.format(FILE_KEY, org), String.valueOf(attFile.getLong(org + ".id")));
        }
        map.put(MANAGING_SCOPE_KEY, String.valueOf(attFile.getLong("cmpemp.managingscope.id")));
        return map;
    }

    /** id 路径键 -> Long 值 */
    public static Map<String, Object> transAttFileDyToMatchMap(Map<String, String> attFiles) {
        Map<String, Object> matchMap = new HashMap<>(16);
        attFiles.forEach((key, value) -> {
            if (key.endsWith(".id") && StringUtils.isNotBlank(value)) {
                matchMap.put(key, Long.valueOf(value));
            }
        });
        return matchMap;
    }

    public static List<Long> getSchemeIdListWithWorkspace(Map<String, String> attFiles, LinkedHashMap<Long, String> schemes,
            RuleMatchContext context) {
        return matchSchemes(transAttFileDyToMatchMap(attFiles), schemes, context, false);
    }

    public static long getSchemeIdWithWorkspace(Map<String, String> attFiles, LinkedHashMap<Long, String> schemes,
            RuleMatchContext context) {
        List<Long> ids = matchSchemes(transAttFileDyToMatchMap(attFiles), schemes, context, true);
        return ids.isEmpty() ? 0L : ids.get(0);
    }

    private static List<Long> matchSchemes(Map<String, Object> matchMap, LinkedHashMap<Long, String> schemes,
            RuleMatchContext context, boolean firstOnly) {
        List<Long> ids = new ArrayList<>(4);
        for (Map.Entry<Long, String> scheme : schemes.entrySet()) {
            List<AccessDto.Condition> conditions = StringUtils.isBlank(scheme.getValue()) ? new ArrayList<>()
                    : SerializationUtils.fromJsonString(scheme.getValue(), AccessDto.class).getConditions();
            if (conditions.stream().allMatch(condition -> holds(condition, matchMap, context))) {
                ids.add(scheme.getKey());
                if (firstOnly) {
                    break;
                }
            }
        }
        return ids;
    }

    /** 条件成立：档案值在条件值中；含下级时其上级之一在条件值中 */
    private static boolean holds(AccessDto.Condition condition, Map<String, Object> matchMap, RuleMatchContext context) {
        RuleConditionAdminOrgService orgService = RuleConditionAdminOrgService.getInstance();
        Object value = matchMap.get(orgService.convertNumberToIdKey(condition.getKey()));
        if (value == null) {
            return false;
        }
        if (!condition.isContainsSub() || context == null) {
            return condition.getValues().contains(value.toString());
        }
        long orgId = Long.parseLong(value.toString());
        Map<Long, String> orgInfos = context.getRuleMatchAdminOrgInfos() == null ? null
                : context.getRuleMatchAdminOrgInfos().get(context.getUseDate());
        String path = orgInfos != null && orgInfos.containsKey(orgId) ? orgInfos.get(orgId) : orgService.getOrgPath(orgId);
        return Arrays.stream(path.split("!")).anyMatch(condition.getValues()::contains);
    }
}
