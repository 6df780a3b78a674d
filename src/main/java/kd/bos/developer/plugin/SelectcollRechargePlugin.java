/*
 * Adds three actions to the community user list: recharging, charging a fixed consumption, and
 * deleting users. Recharge passes the selected primary keys to a modal form. When that form
 * closes, closedCallBack matches the action id, shows a success notice if the form returned true,
 * and refreshes the list. Consumption debits 1000 from the first selected user, saves the new
 * balance, then writes a consumption record. Deletion removes each selected user along with that
 * user's consumption and recharge records, matched by uid. Each of the three actions first
 * requires at least one selected row in the "billlistap" list.
 */
package kd.bos.developer.plugin;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SelectcollRechargePlugin extends AbstractListPlugin {
    private static final String BOS_CLOUD_DEVELOPER = "bos-cloud-developer";
    private static final String SELECTRECHARGEBTN = "selecttrchargebtn";
    private static final String CONSUMEBTN="consume";

    private static final String DELETEBTN="deletebtn";
    private static final String RECHARGE_FORM_KEY = "bos_comm_recharge";
    /**
     * Action id attached to the recharge form's close callback. closedCallBack uses it to tell
     * that form's return apart from any other.
     */
    private static final String ACTION_KEY = "ack";
    private static final String COMMUNITY_USER = "bos_comm_user";
    private static final String COMMUNITY_CONSUME_LIST = "bos_comm_consume";
    private static final String COMMUNITY_RECHARGE_LIST = "bos_comm_recharge_record";


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(SELECTRECHARGEBTN,CONSUMEBTN);
        this.addClickListeners("btncancel");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        if (SELECTRECHARGEBTN.equals(key)) {
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            if (selectedRows.size() == 0) { // 判断是否选择了要充值的用户数据，没选择弹出提示，再次进行选择
                getView().showErrorNotification(ResManager.loadKDString("请先选择数据", "SelectcollRechargePlugin_01", BOS_CLOUD_DEVELOPER));
                return;
            }
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();

            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId(RECHARGE_FORM_KEY);
            // The recharge form reads this array back under the same "userpks" key and passes it
            // to the recharge service.
            showParameter.setCustomParam("userpks", primaryKeyValues);
            showParameter.setCloseCallBack(new CloseCallBack(this, ACTION_KEY));
            // The form's result arrives later through closedCallBack, not as a return value of
            // showForm.
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(showParameter);

        }else if (CONSUMEBTN.equals(key)){
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            if (selectedRows.size() == 0) { // 判断是否选择了要消费的用户数据，没选择弹出提示，再次进行选择
                getView().showErrorNotification(ResManager.loadKDString("请先选择数据", "SelectcollRechargePlugin_02", BOS_CLOUD_DEVELOPER));
                return;
            }
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
            // Only the first selected user is charged, even when several rows are selected.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(primaryKeyValues[0], COMMUNITY_USER);
            Integer availablecredit = (Integer) dynamicObject.get("availablecredit");

            Integer consumesize= 1000;
            // A balance below the 1000 charge blocks, so it never goes negative. A null value fails
            // here on unboxing.
            if (availablecredit<consumesize){
                getView().showErrorNotification(ResManager.loadKDString("余额不足，请先充值", "SelectcollRechargePlugin_03", BOS_CLOUD_DEVELOPER));
                return;
            }
            // Example: available 2500 and used 300 become 1500 and 1300. With available 800, the
            // check above stops before anything changes.
            Integer usedcredit = (Integer) dynamicObject.get("usedcredit");
            dynamicObject.set("usedcredit",usedcredit+consumesize);
            dynamicObject.set("availablecredit",availablecredit-consumesize);
            // The balance update is saved first, in its own call. The consumption record below is
            // saved separately.
            SaveServiceHelper.update(dynamicObject);

            DynamicObject consumerecord = BusinessDataServiceHelper.newDynamicObject(COMMUNITY_CONSUME_LIST);
            // 赋值
            consumerecord.set("uid", dynamicObject.get("uid"));
            consumerecord.set("consumesize", consumesize);
            // cuser holds the list's primary key for the user, while uid copies the user's own uid
            // field.
            consumerecord.set("cuser", primaryKeyValues[0]);
            consumerecord.set("clientype", 1);
            consumerecord.set("execstatus", 1);
            consumerecord.set("status", "C");
            consumerecord.set("enable", 1);
            consumerecord.set("createtime", new Date());
            // 保存到数据库
            SaveServiceHelper.save(new DynamicObject[]{consumerecord});
            getView().showSuccessNotification(ResManager.loadKDString("消费成功", "SelectcollRechargePlugin_04", BOS_CLOUD_DEVELOPER));
            // Refreshing reloads the list so the new used and available credit are shown.
            BillList billLists = this.getControl("billlistap");
            billLists.refresh();
            billLists.refreshData();
        }else if (DELETEBTN.equals(key)){
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            if (selectedRows.size() == 0) { // 判断是否选择了要删除的用户数据，没选择弹出提示，再次进行选择
                getView().showErrorNotification(ResManager.loadKDString("请先选择删除数据", "SelectcollRechargePlugin_05", BOS_CLOUD_DEVELOPER));
                return;
            }
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
            // For each key the user is loaded first, because its uid is the filter for all three
            // deletes. The user row is deleted last, after its consumption and recharge records.
            for (Object primaryKeyValue : primaryKeyValues) {
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(primaryKeyValue, COMMUNITY_USER);
                QFilter[] qFilters= new QFilter("uid", "=", dynamicObject.get("uid")).toArray();
                DeleteServiceHelper.delete(COMMUNITY_CONSUME_LIST, qFilters);
                DeleteServiceHelper.delete(COMMUNITY_RECHARGE_LIST, qFilters);
                DeleteServiceHelper.delete(COMMUNITY_USER, qFilters);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        // The refresh at the end runs for every close callback, whatever the action id or return
        // value, so the list also reloads after Cancel.
        String actionId = e.getActionId();
        if (ACTION_KEY.equals(actionId)) {
            // flag may be null. The check treats null like false, so only a returned true shows
            // the notice.
            Boolean flag=(Boolean) e.getReturnData();
            if (flag!=null && flag){
                getView().showSuccessNotification(ResManager.loadKDString("充值成功", "SelectcollRechargePlugin_06", BOS_CLOUD_DEVELOPER));
            }

        }
        // 获取单据列表
        BillList billList = this.getControl("billlistap");
        // 刷新界面
        billList.refresh();
        billList.refreshData();
    }


}
