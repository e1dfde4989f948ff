// Stand-in for the platform's wts ISwsBillService: shift-swap bills from `wts_swsbill` (attfile, billstatus,
// entryentity rows {swdate}) of the given files having a swap day in the window, grouped by file boid.
package kd.wtc.wts.stub;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class SwsBillService {

    public Map<Long, List<DynamicObject>> querySwsBill(List<Long> boIds, Date start, Date end, QFilter filter) {
        return DataStore.query("wts_swsbill", new QFilter("attfile", "in", boIds), filter).stream()
                .filter(bill -> bill.getDynamicObjectCollection("entryentity").stream().anyMatch(entry -> {
                    Date day = entry.getDate("swdate");
                    return day != null && !day.before(start) && !day.after(end);
                }))
                .collect(Collectors.groupingBy(bill -> bill.getLong("attfile")));
    }
}
