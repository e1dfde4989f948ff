/*
 * Static utility that loads wtss_billtypeconf rows matching the caller's filter and copies six
 * fields of each into a SelectedBillConf, keeping the query's row order; no match gives an empty
 * list.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtss.common.dto.SelectedBillConf;

public class StaffPCAppConfigService {

    private StaffPCAppConfigService() {
    }

    // 单据类型配置 wtss_billtypeconf 中满足条件的行
    public static List<SelectedBillConf> loadBillTypeConfList(QFilter filter) {
        DynamicObject[] rows = new HRBaseServiceHelper("wtss_billtypeconf")
                .query("id,number,name,enable,issupportex,expagepc", filter.toArray());
        List<SelectedBillConf> list = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            SelectedBillConf conf = new SelectedBillConf();
            // The id is read as text to fit the String id of SelectedBillConf, while issupportex
            // stays a boolean.
            conf.setId(row.getString("id"));
            conf.setNumber(row.getString("number"));
            conf.setName(row.getString("name"));
            conf.setEnable(row.getString("enable"));
            conf.setIssupportex(row.getBoolean("issupportex"));
            conf.setExpagepc(row.getString("expagepc"));
            list.add(conf);
        }
        return list;
    }
}
