// Stand-in for the platform's data object: values by property name, entry collections among them;
// its primary key is the property "id".
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) { this.entityName = entityName; }

    public String getEntityName() { return entityName; }

    public Object getPkValue() { return values.get("id"); }

    public Object get(String property) { return values.get(property); }

    public void set(String property, Object value) { values.put(property, value); }

    public int getInt(String property) {
        Object value = values.get(property);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public DynamicObjectCollection getDynamicObjectCollection(String property) {
        return (DynamicObjectCollection) values.computeIfAbsent(property, DynamicObjectCollection::new);
    }

    /** A deep copy, entry rows included: what the store keeps and hands out. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((property, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(property);
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(row.copy());
                }
            } else {
                copy.values.put(property, value);
            }
        });
        return copy;
    }

    @Override
    public String toString() { return entityName + values; }
}
