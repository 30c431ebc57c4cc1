// Stand-in for the form platform: a log.
package kd.bos.logging;

public interface Log {
    void info(String message);

    void info(String pattern, Object... args);

    void error(Throwable e);
}
