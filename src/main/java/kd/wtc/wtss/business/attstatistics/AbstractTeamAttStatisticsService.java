/*
 * Holds the extension service name used to look up team indicator query extensions.
 */
package kd.wtc.wtss.business.attstatistics;

public abstract class AbstractTeamAttStatisticsService {

    // 团队考勤指标查询的扩展接口
    public static final String TARGET_QUERY_EXP_SERVICE = "kd.sdk.wtc.wtss.business.teamhome.AttTargetQueryExpandService";
}
