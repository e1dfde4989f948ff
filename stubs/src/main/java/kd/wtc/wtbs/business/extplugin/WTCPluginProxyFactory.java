// Stand-in for the platform's WTCPluginProxyFactory: proxies over the plug-ins in kd.bos.stub.PluginRegistry.
package kd.wtc.wtbs.business.extplugin;

import kd.bos.stub.PluginRegistry;

public class WTCPluginProxyFactory {
    public static <T> WTCPluginProxy<T> create(Class<T> type, String extPointName) {
        return new WTCPluginProxy<>(PluginRegistry.plugins(extPointName, type));
    }
}
