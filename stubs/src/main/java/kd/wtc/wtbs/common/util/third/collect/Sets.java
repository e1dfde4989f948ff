// Stand-in for the platform's (Guava-like) Sets: JDK set factory.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

public class Sets {
    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }
}
