// Stand-in for the platform's DynamicObjectCollection: a list of rows that knows the type of its rows.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.EntryType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    private final DynamicObjectType type;

    public DynamicObjectCollection() {
        this(new EntryType("entryentity"));
    }

    public DynamicObjectCollection(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** 新增一行该分录类型的空行并返回 */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(type);
        add(row);
        return row;
    }

    /** 深拷贝 */
    public DynamicObjectCollection copy() {
        DynamicObjectCollection copy = new DynamicObjectCollection(type);
        for (DynamicObject row : this) {
            copy.add(row == null ? null : row.copy());
        }
        return copy;
    }
}
