// Stand-in for the platform's database: one in-memory table per entity name. Rows are copied in and out,
// so a change counts only once it is saved.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public class DataStore {
    private static final Map<String, List<DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private static List<DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new ArrayList<>());
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        for (QFilter filter : filters) {
            if (!filter.match(row)) {
                return false;
            }
        }
        return true;
    }

    public static synchronized List<DynamicObject> select(String entityName, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table(entityName)) {
            if (matches(row, filters)) {
                rows.add(row.copy());
            }
        }
        return rows;
    }

    /** Inserts the row, or replaces the stored row of the same primary key; a new row gets its key here. */
    public static synchronized Object save(DynamicObject row) {
        Object pk = row.getPkValue();
        if (pk == null || (pk instanceof Number && ((Number) pk).longValue() == 0)) {
            pk = ID.genLongId();
            row.set("id", pk);
        }
        List<DynamicObject> rows = table(row.getEntityName());
        QFilter samePk = new QFilter("id", "=", pk);
        for (int i = 0; i < rows.size(); i++) {
            if (samePk.match(rows.get(i))) {
                rows.set(i, row.copy());
                return pk;
            }
        }
        rows.add(row.copy());
        return pk;
    }

    public static synchronized int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> rows = table(entityName);
        int before = rows.size();
        rows.removeIf(row -> matches(row, filters));
        return before - rows.size();
    }
}
