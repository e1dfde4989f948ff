// Stand-in for the platform's HRPluginProxy: the extension plug-ins registered for one point (kd.bos.stub.PluginRegistry).
package kd.hr.hbp.business.service.diff;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HRPluginProxy<T> {
    private final List<T> plugins;

    HRPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    /** 依次调用各扩展插件，返回其结果；无插件时为空列表 */
    public <R> List<R> callReplace(Function<T, R> call) {
        return plugins.stream().map(call).collect(Collectors.toList());
    }
}
