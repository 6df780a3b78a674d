// Stand-in for the platform's list control: the rows of one entity and the user's selection among them.
package kd.bos.list;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillList extends Control {
    private final String entityName;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private DynamicObject[] rows;

    public BillList(String key, IFormView view, String entityName) {
        super(key, view);
        this.entityName = entityName;
        refreshData();
    }

    public ListSelectedRowCollection getSelectedRows() { return selectedRows; }

    /** The user selects these rows. */
    public void selectRows(Object... primaryKeys) {
        selectedRows.clear();
        Collections.addAll(selectedRows, primaryKeys);
    }

    public DynamicObject[] getRows() { return rows; }

    public void refresh() { refreshData(); }

    public void refreshData() { rows = BusinessDataServiceHelper.load(entityName, "", new QFilter[0]); }
}
