// Stand-in for the platform's RuleConditionAdminOrgService: "including subordinates" keys of access conditions and
// the admin orgs' ancestor paths. Reads haos_adminorg (id, parent).
package kd.wtc.wtbs.business.rulecondition;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.RuleMatchAdminOrgParam;

public class RuleConditionAdminOrgService {
    private static final RuleConditionAdminOrgService INSTANCE = new RuleConditionAdminOrgService();

    public static RuleConditionAdminOrgService getInstance() {
        return INSTANCE;
    }

    /** 含下级的条件键（去重） */
    public List<String> getContainsSubOrgKey(List<AccessDto> accessDtoList) {
        return accessDtoList.stream().flatMap(dto -> dto.getConditions().stream())
                .filter(AccessDto.Condition::isContainsSub).map(AccessDto.Condition::getKey).distinct().collect(Collectors.toList());
    }

    /** xxx.number -> xxx.id */
    public String convertNumberToIdKey(String numberKey) {
        return numberKey.endsWith(".number") ? StringUtils.removeEnd(numberKey, "number") + "id" : numberKey;
    }

    /** 生效日期 -> (组织 id -> 自根到该组织的 id 路径 "1!2!3") */
    public Map<LocalDate, Map<Long, String>> getAdminOrgInfo(List<RuleMatchAdminOrgParam> params) {
        Map<LocalDate, Map<Long, String>> result = new HashMap<>(4);
        for (RuleMatchAdminOrgParam param : params) {
            Map<Long, String> paths = result.computeIfAbsent(param.getEffectDate(), date -> new HashMap<>(16));
            param.getTargetAdminOrgBoIds().forEach(orgId -> paths.put(orgId, getOrgPath(orgId)));
        }
        return result;
    }

    public String getOrgPath(long orgId) {
        DynamicObject org = DataStore.queryById("haos_adminorg", orgId);
        long parent = org == null ? 0L : org.getLong("parent");
        return parent == 0L ? String.valueOf(orgId) : getOrgPath(parent) + "!" + orgId;
    }
}
