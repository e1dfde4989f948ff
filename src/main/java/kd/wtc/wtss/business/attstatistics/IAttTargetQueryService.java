/*
 * Contract for producing a team indicator's person detail rows; AttStatisticsTargetServiceHelper
 * hands out AttTargetQueryServiceImpl instances of it.
 */
package kd.wtc.wtss.business.attstatistics;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtss.common.dto.mobilehome.AttStatisticQueryParam;

public interface IAttTargetQueryService {

    // 统计来源名称 -> 人员明细行 {name, number, value}
    Map<String, List<Map<String, String>>> getDetailMap(AttStatisticQueryParam param, DynamicObject staSource);
}
