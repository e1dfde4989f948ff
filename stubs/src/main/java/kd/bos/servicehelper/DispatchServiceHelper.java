// Stand-in for the platform's DispatchServiceHelper: calls the stand-in remote service registered for the app and name.
package kd.bos.servicehelper;

import kd.bos.stub.ServiceRegistry;

public final class DispatchServiceHelper {
    private DispatchServiceHelper() {}

    /** cloudId 与 appId 形如 "wtc" / "wtte"，按 appId 与服务名找到服务 */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return ServiceRegistry.invoke(appId, serviceName, methodName, params);
    }
}
