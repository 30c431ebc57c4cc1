// Stand-in for the form platform: logs written to standard error, "{}" filled from the args.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String message) {
                System.err.println("INFO " + type.getSimpleName() + " " + message);
            }

            @Override
            public void info(String pattern, Object... args) {
                for (Object arg : args) {
                    pattern = pattern.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                }
                info(pattern);
            }

            @Override
            public void error(Throwable e) {
                // Only the exception's string is printed, without the stack trace loggers usually
                // record.
                System.err.println("ERROR " + type.getSimpleName() + " " + e);
            }
        };
    }
}
