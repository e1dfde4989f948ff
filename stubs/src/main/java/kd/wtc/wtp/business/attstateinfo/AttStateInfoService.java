// Stand-in for the platform's AttStateInfoService: the attendance state rows of files from `wtp_attstateinfo`
// (attfile (file boid), accountto (accounted-to date, returned as a Date)).
package kd.wtc.wtp.business.attstateinfo;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class AttStateInfoService {
    private static final AttStateInfoService INSTANCE = new AttStateInfoService();

    public static AttStateInfoService getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> queryAttStateInfo(Set<Long> attFileBoIds) {
        List<DynamicObject> rows = DataStore.query("wtp_attstateinfo", new QFilter("attfile", "in", attFileBoIds));
        rows.forEach(row -> row.set("accountto", row.getDate("accountto")));
        return rows;
    }
}
