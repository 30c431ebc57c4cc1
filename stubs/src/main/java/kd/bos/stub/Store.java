// Stand-in for the platform's database: records of each entity in memory, filled from JSON files.
package kd.bos.stub;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, List<DynamicObject>> DATA = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private Store() {
    }

    public static void clear() {
        DATA.clear();
    }

    /** The stored records of an entity, live. */
    public static List<DynamicObject> rows(String entity) {
        return DATA.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    /** Copies of the records that meet all filters. */
    public static List<DynamicObject> find(String entity, QFilter... filters) {
        return rows(entity).stream().filter(r -> QFilter.testAll(r, filters)).map(Store::copy)
                .collect(Collectors.toList());
    }

    /** Stores a copy in place of the record with the same id; a record without an id gets one. */
    public static DynamicObject save(String entity, DynamicObject record) {
        if (record.getLong("id") == 0L) {
            record.set("id", ID.genLongId());
        }
        List<DynamicObject> rows = rows(entity);
        rows.removeIf(r -> r.getLong("id") == record.getLong("id"));
        rows.add(copy(record));
        return record;
    }

    public static void delete(String entity, QFilter... filters) {
        rows(entity).removeIf(r -> QFilter.testAll(r, filters));
    }

    public static DynamicObject copy(DynamicObject source) {
        DynamicObject copy = new DynamicObject(source.getEntityNumber());
        source.getValues().forEach((k, v) -> copy.set(k, copyValue(v)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return copy((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(r -> rows.add(copy(r)));
            return rows;
        }
        return value;
    }

    public static void loadFile(String path) throws IOException {
        load(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /**
     * Adds records given as {"entity": [ {..}, .. ]}: nested objects become base data, lists of
     * objects entries, whole numbers longs, and "yyyy-MM-dd[ HH:mm:ss]" strings dates.
     */
    public static void load(String json) {
        JSON.parseObject(json).forEach((entity, records) -> ((List<?>) records)
                .forEach(r -> save(entity, toObject(entity, (Map<?, ?>) r))));
    }

    private static DynamicObject toObject(String entity, Map<?, ?> map) {
        DynamicObject record = new DynamicObject(entity);
        map.forEach((k, v) -> record.set((String) k, toValue((String) k, v)));
        return record;
    }

    private static Object toValue(String key, Object value) {
        if (value instanceof Map) {
            return toObject(null, (Map<?, ?>) value);
        }
        if (value instanceof Collection && ((Collection<?>) value).stream().allMatch(v -> v instanceof Map)) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            ((Collection<?>) value).forEach(v -> rows.add(toObject(key, (Map<?, ?>) v)));
            return rows;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            try {
                String text = (String) value;
                return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return value;
    }
}
