// Stand-in for the platform's WTCPluginProxy: the extension plug-ins registered for one point (kd.bos.stub.PluginRegistry).
package kd.wtc.wtbs.business.extplugin;

import java.util.List;
import java.util.function.Consumer;

public class WTCPluginProxy<T> {
    private final List<T> plugins;

    WTCPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    /** 在每个已注册插件上执行；无插件时什么也不做 */
    public void invokeReplace(Consumer<T> action) {
        plugins.forEach(action);
    }

    public List<T> getPlugins() {
        return plugins;
    }

    public boolean hasPlugin() {
        return !plugins.isEmpty();
    }
}
