// Stand-in platform internal: the one in-memory store of rows per entity number that every stand-in reads.
// Loads JSON of the form {"entity": [ {row}, ... ]}: a nested object becomes a referenced DynamicObject,
// an array of objects a DynamicObjectCollection; other values are kept as they are (getters convert).
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.orm.query.QFilter;

public final class DataStore {
    private static final Map<String, List<DynamicObject>> ENTITIES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private DataStore() {}

    public static void clear() {
        ENTITIES.clear();
    }

    /** 读取类路径上的 JSON 数据文件并加入库中 */
    public static void loadResource(String resource) {
        try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("no resource " + resource);
            }
            loadJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void loadJson(String json) {
        JSONObject root = JSON.parseObject(json, Feature.OrderedField);
        for (Map.Entry<String, Object> entity : root.entrySet()) {
            for (Object row : (JSONArray) entity.getValue()) {
                add(entity.getKey(), toRow(entity.getKey(), (JSONObject) row));
            }
        }
    }

    private static DynamicObject toRow(String typeName, JSONObject json) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(typeName));
        for (Map.Entry<String, Object> field : json.entrySet()) {
            row.set(field.getKey(), toValue(field.getKey(), field.getValue()));
        }
        return row;
    }

    private static Object toValue(String name, Object value) {
        if (value instanceof JSONObject) {
            return toRow(name, (JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (array.stream().allMatch(each -> each instanceof JSONObject)) {
                DynamicObjectCollection collection = new DynamicObjectCollection(new EntryType(name));
                array.forEach(each -> collection.add(toRow(name, (JSONObject) each)));
                return collection;
            }
            return new ArrayList<>(array);
        }
        return value;
    }

    /** 加入一行（按 id 替换已有行） */
    public static void add(String entity, DynamicObject row) {
        List<DynamicObject> rows = ENTITIES.computeIfAbsent(entity, key -> new ArrayList<>());
        Object id = row.get("id");
        if (id != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (id.toString().equals(String.valueOf(rows.get(i).get("id")))) {
                    rows.set(i, row);
                    return;
                }
            }
        }
        rows.add(row);
    }

    /** 库中该实体的行（原对象，只供读取） */
    public static List<DynamicObject> rows(String entity) {
        return ENTITIES.getOrDefault(entity, new ArrayList<>());
    }

    /** 满足全部条件的行的副本 */
    public static List<DynamicObject> query(String entity, QFilter... filters) {
        return rows(entity).stream().filter(row -> QFilter.testAll(row, filters))
                .map(DynamicObject::copy).collect(Collectors.toList());
    }

    /** 按主键查找行的副本，无则 null */
    public static DynamicObject queryById(String entity, Object pk) {
        List<DynamicObject> found = query(entity, new QFilter("id", "=", pk));
        return found.isEmpty() ? null : found.get(0);
    }

    /** 保存行的副本 */
    public static void save(String entity, DynamicObject row) {
        add(entity, row.copy());
    }
}
