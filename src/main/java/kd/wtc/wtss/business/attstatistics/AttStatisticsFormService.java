/*
 * Singleton used by team statistics forms to gather the administrative organizations the current
 * user is in charge of. It fills two caller-owned collections in place, and shows an error
 * notification on the view when the user has none.
 */
package kd.wtc.wtss.business.attstatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtss.business.servicehelper.mobile.MobileHomePageBusiness;

public class AttStatisticsFormService {

    private static final AttStatisticsFormService INSTANCE = new AttStatisticsFormService();

    private AttStatisticsFormService() {
    }

    public static AttStatisticsFormService getInstance() {
        return INSTANCE;
    }

    // 当前人员负责的行政组织：组织 id 放入列表，组织 id -> 负责记录放入映射；无负责组织时提示并返回 false
    public boolean collectAdminOrgIdByPersonIdPlusMap(IFormView view, List<Long> allAdminOrgIdList,
                                                      Map<Long, List<Map<String, Object>>> adminOrgIdByPersonIdPlusMap) {
        // A null user id is sent as 0, so the lookup still runs and an empty result leads to the
        // notification.
        Long personId = MobileCommonServiceHelper.getInstance().getUserId();
        List<Map<String, Object>> charges = MobileHomePageBusiness.getInstance()
                .getAllAdminOrgIdByPersonIdPlus(personId == null ? 0L : personId);
        if (charges.isEmpty()) {
            view.showErrorNotification(ResManager.loadKDString("您不是部门负责人，暂无团队数据。",
                    "AttStatisticsFormService_0", "wtc-wtss-business", new Object[0]));
            return false;
        }
        for (Map<String, Object> charge : charges) {
            Long orgId = (Long) charge.get("adminorg");
            // The contains check keeps the list free of duplicates in first-seen order, while the
            // map gathers every record: charges for orgs 10, 10, 20 give list [10, 20], with map
            // 10 -> two records and 20 -> one.
            if (!allAdminOrgIdList.contains(orgId)) {
                allAdminOrgIdList.add(orgId);
            }
            adminOrgIdByPersonIdPlusMap.computeIfAbsent(orgId, key -> new ArrayList<>(2)).add(charge);
        }
        return true;
    }
}
