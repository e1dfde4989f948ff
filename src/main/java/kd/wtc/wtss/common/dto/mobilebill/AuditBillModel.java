/*
 * Maps a bill type number from 1 to 5 to its localized bill name through ResManager.
 */
package kd.wtc.wtss.common.dto.mobilebill;

import kd.bos.dataentity.resource.ResManager;

public class AuditBillModel {

    // 1 出差、2 休假、3 加班、4 补签、5 调班
    public static String getBillTypeName(int billType) {
        switch (billType) {
            case 1:
                return ResManager.loadKDString("出差单", "AuditBillModel_0", "wtc-wtss-common");
            case 2:
                return ResManager.loadKDString("休假单", "AuditBillModel_1", "wtc-wtss-common");
            case 3:
                return ResManager.loadKDString("加班单", "AuditBillModel_2", "wtc-wtss-common");
            case 4:
                return ResManager.loadKDString("补签单", "AuditBillModel_3", "wtc-wtss-common");
            case 5:
                return ResManager.loadKDString("调班单", "AuditBillModel_4", "wtc-wtss-common");
            // Any other number, such as 0 or 6, returns null, so callers need to handle a missing
            // name.
            default:
                return null;
        }
    }
}
