// Stand-in for the HR base platform: array checks.
package kd.hr.hbp.common.util;

public class HRArrayUtils {
    public static boolean isNotEmpty(Object[] values) {
        return values != null && values.length > 0;
    }
}
