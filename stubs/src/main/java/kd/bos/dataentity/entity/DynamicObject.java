// Stand-in for the form platform: a record of one entity, map-backed, keys case-insensitive.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class DynamicObject {
    private final String entityNumber;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    /** The stored values, live; the stand-in's store and views copy and print them. */
    public Map<String, Object> getValues() {
        return values;
    }

    /** A stored key first ("empposrel.id" of a flat query row), else a dotted path through base data. */
    public Object get(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
        }
        return null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    /** Entries always exist: a missing one is created empty. */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object value = get(key);
        if (value == null) {
            value = new DynamicObjectCollection();
            values.put(key, value);
        }
        return (DynamicObjectCollection) value;
    }

    public Object getPkValue() {
        return get("id");
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    @Override
    public String toString() {
        return entityNumber + values;
    }
}
