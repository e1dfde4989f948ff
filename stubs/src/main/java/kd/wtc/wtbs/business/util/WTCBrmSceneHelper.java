// Stand-in for the platform's WTCBrmSceneHelper: lets the first ISchemeMatchPlugin pick each file's scheme
// (the rule scene itself is not evaluated by the stand-in).
package kd.wtc.wtbs.business.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

import kd.sdk.wtc.wtbs.business.mobilescheme.ISchemeMatchPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;

public class WTCBrmSceneHelper {
    /** 考勤档案 id -> 插件选定的方案 id；插件未选时取首个匹配方案，无匹配为 0 */
    public static Map<Long, Long> matchSchemeExt(WTCPluginProxy<ISchemeMatchPlugin> proxy, Map<Long, List<Long>> fileIdToSchemeIds,
            String scene, LinkedHashMap<Long, String> allSchemes) {
        Map<Long, Long> result = new HashMap<>();
        fileIdToSchemeIds.forEach((fileId, schemeIds) -> {
            Long chosen = proxy.hasPlugin() ? proxy.getPlugins().get(0).matchScheme(fileId, schemeIds) : null;
            result.put(fileId, chosen != null ? chosen : CollectionUtils.isEmpty(schemeIds) ? 0L : schemeIds.get(0));
        });
        return result;
    }
}
