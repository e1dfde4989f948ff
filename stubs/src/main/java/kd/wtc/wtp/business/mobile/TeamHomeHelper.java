// Stand-in for the platform's TeamHomeHelper: the team scheme of a set of admin orgs.
// Reads wtp_teamscheme (id, adminorgs entry rows {adminorg}).
package kd.wtc.wtp.business.mobile;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.DataStore;

public class TeamHomeHelper {
    /** 第一个包含任一组织的团队方案 id，无则 0 */
    public static long queryTeamSchemeIdByAdminOrgIdList(List<Long> adminOrgIds) {
        for (DynamicObject scheme : DataStore.query("wtp_teamscheme")) {
            if (scheme.getDynamicObjectCollection("adminorgs").stream()
                    .anyMatch(entry -> adminOrgIds.contains(entry.getLong("adminorg")))) {
                return scheme.getLong("id");
            }
        }
        return 0L;
    }
}
