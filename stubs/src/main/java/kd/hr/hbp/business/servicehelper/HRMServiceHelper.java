// Stand-in for the platform's HRMServiceHelper: calls the stand-in remote service registered for the app and name.
package kd.hr.hbp.business.servicehelper;

import kd.bos.stub.ServiceRegistry;

public final class HRMServiceHelper {
    private HRMServiceHelper() {}

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return ServiceRegistry.invoke(appId, serviceName, methodName, params);
    }
}
