// Stand-in for the platform's HRBaseServiceHelper: reads and writes the rows of one entity in the stand-in
// data store. Whole rows are returned whatever properties are named.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public Object saveOne(DynamicObject row) {
        if (row.get("id") == null || row.getLong("id") == 0L) {
            row.set("id", ID.genLongId());
        }
        DataStore.save(entityName, row);
        return row.get("id");
    }

    public void updateOne(DynamicObject row) {
        DynamicObject stored = DataStore.queryById(entityName, row.get("id"));
        if (stored == null) {
            stored = row.copy();
        } else {
            row.copy().getValues().forEach(stored::set);
        }
        DataStore.save(entityName, stored);
    }

    public DynamicObject queryOne(Object pk) {
        return DataStore.queryById(entityName, pk);
    }

    public DynamicObject queryOne(String selectProps, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(String selectProps, QFilter[] filters) {
        List<DynamicObject> rows = DataStore.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject[] query(String selectProps, QFilter[] filters) {
        return DataStore.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProps, QFilter[] filters) {
        DynamicObjectCollection collection = new DynamicObjectCollection(new DynamicObjectType(entityName));
        collection.addAll(DataStore.query(entityName, filters));
        return collection;
    }
}
