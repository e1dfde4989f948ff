// Stand-in for the platform's PerAttPeriodQueryServiceImpl: person attendance periods from wtp_perattperiod rows
// (id, attfile, attperson, attperiod, perattperiodname, ascriptionyearmonth, perattbegindate, perattenddate).
package kd.wtc.wtbs.business.web.attperiod;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;

public class PerAttPeriodQueryServiceImpl {
    private static final PerAttPeriodQueryServiceImpl INSTANCE = new PerAttPeriodQueryServiceImpl();

    public static PerAttPeriodQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<PerAttPeriod> queryPerAttPeriodEntity(PerAttPeriodQueryParam param) {
        return query(param.getAttPersonIdSet(), param.getAttFileBoIdSet(), PerAttPeriod::new);
    }

    /** fileQuery 查出的考勤档案的全部期间 */
    public List<PerAttPeriodReport> getPerAttPeriodReport(Function<AttFileQueryParam, List<DynamicObject>> fileQuery,
            AttFileQueryParam param, Object a, Object b, Object c) {
        Set<Long> boids = fileQuery.apply(param).stream().map(file -> file.getLong("boid")).collect(Collectors.toSet());
        return query(null, boids, PerAttPeriodReport::new);
    }

    private static <T extends PerAttPeriod> List<T> query(Set<Long> personIds, Set<Long> boids, Supplier<T> creator) {
        List<T> periods = new ArrayList<>();
        for (DynamicObject row : DataStore.rows("wtp_perattperiod")) {
            if ((personIds == null || personIds.contains(row.getLong("attperson")))
                    && (boids == null || boids.contains(row.getLong("attfile")))) {
                T period = creator.get();
                period.setId(row.getLong("id"));
                period.setFileBoId(row.getLong("attfile"));
                period.setAttPeriodId(row.getLong("attperiod"));
                period.setPerAttPeriodName(row.getString("perattperiodname"));
                period.setAscriptionYearMonth(row.getString("ascriptionyearmonth"));
                period.setPerAttBeginDate(row.getDate("perattbegindate"));
                period.setPerAttEndDate(row.getDate("perattenddate"));
                periods.add(period);
            }
        }
        return periods;
    }
}
