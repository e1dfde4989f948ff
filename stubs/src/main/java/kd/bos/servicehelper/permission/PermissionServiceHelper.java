// Stand-in for the platform's PermissionServiceHelper: the orgs a user may use for an app, form and permission item.
// Reads perm_userperm (user, app, form, permitem, org, allorg) and, for an all-orgs grant, haos_adminorg (id).
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.stub.DataStore;

public class PermissionServiceHelper {
    /** 有全部组织权限时，权限组织为全部行政组织 */
    public static HasPermOrgResult getAllPermOrgs(long userId, String app, String formId, String permItem) {
        List<DynamicObject> rows = DataStore.query("perm_userperm", new QFilter("user", "=", userId),
                new QFilter("app", "=", app), new QFilter("form", "=", formId), new QFilter("permitem", "=", permItem));
        boolean allOrg = rows.stream().anyMatch(row -> row.getBoolean("allorg"));
        List<Long> orgs = (allOrg ? DataStore.rows("haos_adminorg") : rows).stream()
                .map(row -> row.getLong(allOrg ? "id" : "org")).filter(id -> id != 0L).distinct().collect(Collectors.toList());
        return new HasPermOrgResult(allOrg, orgs);
    }
}
