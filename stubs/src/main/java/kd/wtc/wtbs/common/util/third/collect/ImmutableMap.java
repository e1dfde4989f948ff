// Stand-in for the platform's (Guava-like) ImmutableMap: an unmodifiable map over the JDK.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class ImmutableMap<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> map;

    private ImmutableMap(Map<K, V> map) {
        this.map = map;
    }

    public static <K, V> ImmutableMap<K, V> of(K key, V value) {
        return new ImmutableMap<>(Collections.singletonMap(key, value));
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
