/*
 * Stand-in for org.apache.commons.logging.LogFactory of Apache Commons Logging, which Apache
 * HttpClient (used by PostAdVM) logs through and which is not on the class path here. Every log
 * is silent: all levels are disabled and messages are dropped.
 */
package org.apache.commons.logging;

public abstract class LogFactory {
    private static final Log SILENT = new Log() {
        public boolean isDebugEnabled() { return false; }
        public boolean isErrorEnabled() { return false; }
        public boolean isFatalEnabled() { return false; }
        public boolean isInfoEnabled() { return false; }
        public boolean isTraceEnabled() { return false; }
        public boolean isWarnEnabled() { return false; }
        public void trace(Object message) { }
        public void trace(Object message, Throwable t) { }
        public void debug(Object message) { }
        public void debug(Object message, Throwable t) { }
        public void info(Object message) { }
        public void info(Object message, Throwable t) { }
        public void warn(Object message) { }
        public void warn(Object message, Throwable t) { }
        public void error(Object message) { }
        public void error(Object message, Throwable t) { }
        public void fatal(Object message) { }
        public void fatal(Object message, Throwable t) { }
    };

    public static Log getLog(Class<?> clazz) {
        return SILENT;
    }

    public static Log getLog(String name) {
        return SILENT;
    }
}
