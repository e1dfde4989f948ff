// Stand-in for the platform's IDataModel: the data of a form, one DynamicObject with its entries.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    void setValue(String name, Object value);

    Object getValue(String name);

    DynamicObject getDataEntity(boolean includeEntry);

    void deleteEntryData(String entry);

    int createNewEntryRow(String entry);
}
