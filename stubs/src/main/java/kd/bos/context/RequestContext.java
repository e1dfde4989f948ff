// Stand-in for the platform's RequestContext: holds the user that a test or the example signed in.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    /** 登录：设置当前用户 id（bos_user 的 id） */
    public static void signIn(long userId) {
        CURRENT.currUserId = userId;
    }

    public long getCurrUserId() {
        return currUserId;
    }
}
