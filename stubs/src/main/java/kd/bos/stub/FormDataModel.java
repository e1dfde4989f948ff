// Stand-in platform internal: the model of a FormView; data entity = one DynamicObject, entries = the collections kept on it.
package kd.bos.stub;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

public class FormDataModel implements IDataModel {
    private final DynamicObject dataEntity = new DynamicObject();

    @Override
    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public void deleteEntryData(String entry) {
        dataEntity.getDynamicObjectCollection(entry).clear();
    }

    /** 新增一行分录空行，返回其行号 */
    @Override
    public int createNewEntryRow(String entry) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        rows.addNew();
        return rows.size() - 1;
    }
}
