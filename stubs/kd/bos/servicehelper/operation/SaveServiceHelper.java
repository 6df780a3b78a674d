// Stand-in for the platform's save helper: inserts or replaces rows by primary key in the in-memory DataStore.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {
    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            DataStore.save(row);
        }
    }

    public static void update(DynamicObject row) { DataStore.save(row); }

    public static OperationResult saveOperate(String entityName, DynamicObject[] rows, OperateOption option) {
        List<Object> pks = new ArrayList<>();
        for (DynamicObject row : rows) {
            pks.add(DataStore.save(row));
        }
        return new OperationResult(pks);
    }
}
