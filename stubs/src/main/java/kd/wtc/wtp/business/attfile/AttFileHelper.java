// Stand-in for the platform's AttFileHelper: sorts attendance-file rows by a date property.
package kd.wtc.wtp.business.attfile;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class AttFileHelper {
    /** 按日期属性原地排序（稳定）；flag 为 true 时最新在前，空日期排在最后 */
    public static void sortAttFileList(List<DynamicObject> attFiles, String property, boolean flag) {
        Comparator<DynamicObject> byDate = Comparator.comparing((DynamicObject row) -> row.getDate(property),
                Comparator.nullsFirst(Comparator.<Date>naturalOrder()));
        attFiles.sort(flag ? byDate.reversed() : byDate);
    }
}
