// Stand-in platform internal: the remote (micro) services that invokeBizService reaches, by app and service name.
// The four stand-in services are registered here.
package kd.bos.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.wtc.wtpm.stub.SignCardService;
import kd.wtc.wts.stub.ScheduleService;
import kd.wtc.wts.stub.SwsBillService;
import kd.wtc.wtte.stub.AttRecordService;

public final class ServiceRegistry {
    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("wts/IScheduleService", new ScheduleService());
        SERVICES.put("wts/ISwsBillService", new SwsBillService());
        SERVICES.put("wtpm/ISignCardService", new SignCardService());
        SERVICES.put("wtte/IAttRecordService", new AttRecordService());
    }

    private ServiceRegistry() {}

    /** 调用已注册服务的同名、同参数个数的方法 */
    public static Object invoke(String app, String service, String methodName, Object... params) {
        Object target = SERVICES.get(app + "/" + service);
        if (target == null) {
            throw new KDBizException("no service " + app + "/" + service);
        }
        int count = params == null ? 0 : params.length;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == count) {
                try {
                    return method.invoke(target, params);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new KDBizException(cause.toString());
                } catch (IllegalAccessException e) {
                    throw new KDBizException(e.toString());
                }
            }
        }
        throw new KDBizException("no method " + methodName + " on " + app + "/" + service);
    }
}
