// Stand-in for the platform's BillUnifyService: the current wtp_attfilebase versions (person_id/attperson,
// iscurrentversion, bsed) of a person's attendance files.
package kd.wtc.wtbs.business.bill;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtp.business.attfile.AttFileHelper;

public class BillUnifyService {
    /** userId 为人员 id；返回其各档案的当前版本 id，按 bsed 升序（最新的在最后） */
    public static List<Long> getCurrUserAttFileTop1Ver(Long userId, String appId, String formId, String f7Field) {
        AttFileQueryParam param = new AttFileQueryParam(false);
        param.setAttPersonId(userId);
        param.setBeCurrent(true);
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        AttFileHelper.sortAttFileList(files, "bsed", false);
        return files.stream().map(file -> file.getLong("id")).collect(Collectors.toList());
    }
}
