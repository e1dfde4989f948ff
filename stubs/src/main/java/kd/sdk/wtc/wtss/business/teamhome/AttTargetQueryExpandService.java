// Stand-in for the platform's AttTargetQueryExpandService: extension point that supplies the detail rows of a team kpi.
package kd.sdk.wtc.wtss.business.teamhome;

import java.util.List;
import java.util.Map;

import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;

public interface AttTargetQueryExpandService {
    Map<String, List<Map<String, String>>> getDetailMap(AttStatisticQueryParam param, long kpiId);
}
