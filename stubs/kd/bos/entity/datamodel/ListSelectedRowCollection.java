// Stand-in for the platform's list selection: the primary keys of the selected rows.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

public class ListSelectedRowCollection extends ArrayList<Object> {
    public Object[] getPrimaryKeyValues() { return toArray(); }
}
