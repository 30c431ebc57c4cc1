// Stand-in for the HR base platform: data access bound to one entity, over the stand-in store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Flat records holding just those fields, base data as their ids, dotted names kept. */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        List<DynamicObject> rows = Store.find(entityName, filters);
        DynamicObject[] result = new DynamicObject[rows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new DynamicObject(entityName);
            for (String field : fields.split(",")) {
                Object value = rows.get(i).get(field.trim());
                result[i].set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return result;
    }

    /** The first match of a filter, or of a primary key value; null when none. */
    public DynamicObject queryOne(String fields, Object filterOrPk) {
        QFilter filter = filterOrPk instanceof QFilter ? (QFilter) filterOrPk : new QFilter("id", "=", filterOrPk);
        DynamicObject[] rows = query(fields, new QFilter[]{filter});
        return rows.length == 0 ? null : rows[0];
    }

    /** Whole records, with their base data and entries. */
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public Object[] save(DynamicObject[] records) {
        return Arrays.stream(records).map(r -> Store.save(entityName, r).getPkValue()).toArray();
    }

    public void deleteByFilter(QFilter[] filters) {
        Store.delete(entityName, filters);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public boolean isExists(QFilter filter) {
        return !Store.find(entityName, filter).isEmpty();
    }
}
