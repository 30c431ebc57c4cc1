// Stand-in for the form platform: a query condition, evaluated in memory by the stand-in store.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{Boolean.TRUE, filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{Boolean.FALSE, filter});
        return this;
    }

    /** Whether the record meets this condition and its and/or parts, read left to right. */
    public boolean test(DynamicObject row) {
        boolean result = matches(pk(row.get(property)));
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(row);
            result = (Boolean) nest[0] ? result && other : result || other;
        }
        return result;
    }

    public static boolean testAll(DynamicObject row, QFilter... filters) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row));
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                return values().stream().anyMatch(v -> same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> same(actual, v));
            case "like":
                return actual != null && String.valueOf(actual).matches(
                        ("\\Q" + value + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
            default:
                if (actual == null || value == null) {
                    return false;
                }
                // Ordering operators parse both sides as doubles unless the record's value is a
                // Date, so comparing text with >, >=, < or <= throws NumberFormatException here,
                // while SQL orders strings.
                int c = actual instanceof Date ? ((Date) actual).compareTo((Date) value)
                        : Double.compare(Double.parseDouble(actual.toString()), Double.parseDouble(value.toString()));
                return ">".equals(cp) ? c > 0 : ">=".equals(cp) ? c >= 0 : "<".equals(cp) ? c < 0 : c <= 0;
        }
    }

    private Collection<?> values() {
        return value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
    }

    private static Object pk(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static boolean same(Object a, Object b) {
        a = pk(a);
        b = pk(b);
        return a == null || b == null ? a == b : String.valueOf(a).equals(String.valueOf(b));
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " more");
    }
}
