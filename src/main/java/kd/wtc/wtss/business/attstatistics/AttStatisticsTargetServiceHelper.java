/*
 * Singleton that loads a wtss_teamhomekpi row by id on each call and wraps it in a new
 * AttTargetQueryServiceImpl, returning null when no row has that id.
 */
package kd.wtc.wtss.business.attstatistics;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttStatisticsTargetServiceHelper {

    private static final AttStatisticsTargetServiceHelper INSTANCE = new AttStatisticsTargetServiceHelper();
    private static final HRBaseServiceHelper KPI_HELPER = new HRBaseServiceHelper("wtss_teamhomekpi");

    private AttStatisticsTargetServiceHelper() {
    }

    public static AttStatisticsTargetServiceHelper getInstance() {
        return INSTANCE;
    }

    // 指标 wtss_teamhomekpi 对应的查询服务，未知指标为 null
    public IAttTargetQueryService getAttTargetQueryService(long kpiId) {
        DynamicObject kpi = KPI_HELPER.queryOne(kpiId);
        return kpi == null ? null : new AttTargetQueryServiceImpl(kpi);
    }
}
