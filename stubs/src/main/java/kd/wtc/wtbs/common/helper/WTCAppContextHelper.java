// Stand-in for the platform's WTCAppContextHelper: one cached bean per class, made through its no-arg constructor.
package kd.wtc.wtbs.common.helper;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WTCAppContextHelper {
    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    public static <T> T getBean(Class<T> type) {
        if (!BEANS.containsKey(type)) {
            // 不用 computeIfAbsent：构造时可能再取别的 bean
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                BEANS.putIfAbsent(type, constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create bean " + type.getName(), e);
            }
        }
        return type.cast(BEANS.get(type));
    }
}
