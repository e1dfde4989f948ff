/*
 * Holds shared HRBaseServiceHelper constants for the wtss_dailystasource and wtss_perstasource
 * entities; the private constructor prevents instances, so callers use the static fields directly.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

// 团队统计来源：行含 id, name, showdimen, valtakmethod, teamhomekpi（指标 wtss_teamhomekpi）
public class RankingDataServiceHelper {

    public static final HRBaseServiceHelper DAILY_STA_SOURCE_SERVICE_HELPER = new HRBaseServiceHelper("wtss_dailystasource");
    public static final HRBaseServiceHelper PER_STA_SOURCE_SERVICE_HELPER = new HRBaseServiceHelper("wtss_perstasource");

    private RankingDataServiceHelper() {
    }
}
