// Stand-in for the platform's WtcPermHelper: the signed-in user's permitted orgs, read through PermissionServiceHelper
// (perm_userperm: user, app, form, permitem, org, allorg).
package kd.wtc.wtbs.business.mobile;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.wtc.wtbs.common.util.third.tuple.Pair;

public class WtcPermHelper {
    public static Pair<Boolean, List<Long>> getAllPermOrg(String app, String page, String permItem) {
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), app, page, permItem);
        return Pair.of(result.hasAllOrgPerm(), result.getHasPermOrgs());
    }
}
