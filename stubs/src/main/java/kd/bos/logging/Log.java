// Stand-in for the platform's Log interface; messages use {} placeholders.
package kd.bos.logging;

public interface Log {
    boolean isDebugEnabled();

    boolean isInfoEnabled();

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void warn(String message, Throwable e);

    void error(String message, Throwable e);
}
