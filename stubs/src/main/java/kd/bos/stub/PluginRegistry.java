// Stand-in platform internal: the one registry of extension plug-ins, keyed by extension point name.
// Nothing is registered unless a caller (a test, or a customer's code) does so.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginRegistry {
    private static final Map<String, List<Object>> PLUGINS = new HashMap<>();

    private PluginRegistry() {}

    public static void register(String extPoint, Object plugin) {
        PLUGINS.computeIfAbsent(extPoint, key -> new ArrayList<>()).add(plugin);
    }

    /** 以接口全名为扩展点注册 */
    public static <T> void register(Class<T> type, T plugin) {
        register(type.getName(), plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> plugins(String extPoint, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object plugin : PLUGINS.getOrDefault(extPoint, new ArrayList<>())) {
            if (type.isInstance(plugin)) {
                found.add((T) plugin);
            }
        }
        return found;
    }

    public static void clear() {
        PLUGINS.clear();
    }
}
