// Stand-in for the HR base platform: object checks.
package kd.hr.hbp.common.util;

public class HRObjectUtils {
    public static boolean isEmpty(Object value) {
        return value == null;
    }
}
