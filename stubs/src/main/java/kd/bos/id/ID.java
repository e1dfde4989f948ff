// Stand-in for the platform's ID generator: unique, increasing long ids.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public final class ID {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() << 8);

    private ID() {}

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }
}
