// Stand-in for the platform's LogFactory: a Log that formats {} placeholders onto java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogFactory {
    private LogFactory() {}

    public static Log getLog(Class<?> type) {
        return new JulLog(Logger.getLogger(type.getName()));
    }

    private static final class JulLog implements Log {
        private final Logger logger;

        JulLog(Logger logger) {
            this.logger = logger;
        }

        @Override
        public boolean isDebugEnabled() {
            return logger.isLoggable(Level.FINE);
        }

        @Override
        public boolean isInfoEnabled() {
            return logger.isLoggable(Level.INFO);
        }

        @Override
        public void debug(String message, Object... args) {
            log(Level.FINE, message, args);
        }

        @Override
        public void info(String message, Object... args) {
            log(Level.INFO, message, args);
        }

        @Override
        public void warn(String message, Object... args) {
            log(Level.WARNING, message, args);
        }

        @Override
        public void warn(String message, Throwable e) {
            logger.log(Level.WARNING, message, e);
        }

        @Override
        public void error(String message, Throwable e) {
            logger.log(Level.SEVERE, message, e);
        }

        private void log(Level level, String message, Object... args) {
            if (!logger.isLoggable(level)) {
                return;
            }
            StringBuilder text = new StringBuilder();
            int arg = 0;
            int from = 0;
            for (int at; (at = message.indexOf("{}", from)) >= 0; from = at + 2) {
                text.append(message, from, at).append(args != null && arg < args.length ? args[arg++] : "{}");
            }
            text.append(message.substring(from));
            Throwable thrown = args != null && arg < args.length && args[args.length - 1] instanceof Throwable
                    ? (Throwable) args[args.length - 1] : null;
            logger.log(level, text.toString(), thrown);
        }
    }
}
