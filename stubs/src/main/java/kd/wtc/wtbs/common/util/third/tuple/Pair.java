// Stand-in for the platform's Pair: an immutable left/right pair.
package kd.wtc.wtbs.common.util.third.tuple;

import java.io.Serializable;

public class Pair<L, R> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final L left;
    private final R right;

    private Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(L left, R right) {
        return new Pair<>(left, right);
    }

    public R getRight() {
        return right;
    }
}
