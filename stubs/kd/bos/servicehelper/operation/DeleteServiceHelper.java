// Stand-in for the platform's delete helper: removes matching rows from the in-memory DataStore.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) { return DataStore.delete(entityName, filters); }
}
