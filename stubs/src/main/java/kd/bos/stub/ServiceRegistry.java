// Stand-in platform internal: the remote (micro) services that invokeBizService reaches, by app and service name.
// The four stand-in services are registered here; a test may register another.
package kd.bos.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;

public final class ServiceRegistry {
    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        register("wts", "IScheduleService", "kd.wtc.wts.stub.ScheduleService");
        register("wts", "ISwsBillService", "kd.wtc.wts.stub.SwsBillService");
        register("wtpm", "ISignCardService", "kd.wtc.wtpm.stub.SignCardService");
        register("wtte", "IAttRecordService", "kd.wtc.wtte.stub.AttRecordService");
    }

    private ServiceRegistry() {}

    private static void register(String app, String service, String className) {
        try {
            register(app, service, Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in service " + className + " missing", e);
        }
    }

    public static void register(String app, String service, Object implementation) {
        SERVICES.put(app + "/" + service, implementation);
    }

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
