// Stand-in for the HR base platform: string checks.
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String arrayToString(String[] values, String separator) {
        return String.join(separator, values);
    }
}
