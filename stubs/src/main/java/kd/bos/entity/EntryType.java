// Stand-in for the platform's EntryType: the type of the rows of an entry (a DynamicObjectCollection).
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectType;

public class EntryType extends DynamicObjectType {
    public EntryType(String name) {
        super(name);
    }
}
