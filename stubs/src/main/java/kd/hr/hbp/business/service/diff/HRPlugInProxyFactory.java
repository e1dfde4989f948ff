// Stand-in for the platform's HRPlugInProxyFactory: proxies over the plug-ins in kd.bos.stub.PluginRegistry.
package kd.hr.hbp.business.service.diff;

import kd.bos.stub.PluginRegistry;

public class HRPlugInProxyFactory {
    /** owner / param are not needed by the stand-in registry */
    public static <T> HRPluginProxy<T> create(Object owner, Class<T> type, String extPoint, Object param) {
        return new HRPluginProxy<>(PluginRegistry.plugins(extPoint, type));
    }
}
