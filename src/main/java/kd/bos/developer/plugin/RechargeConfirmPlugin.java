/*
 * Drives the modal recharge confirmation form opened from the user list. OK reads the recharge
 * type and size from two combo fields, takes the user keys the list passed in the custom parameter
 * "userpks", calls CommunityRechargeImpl.recharge with all three, then returns true to the parent
 * and closes. Cancel returns false and closes. The opener's close callback reads that boolean to
 * decide whether to announce success.
 */
package kd.bos.developer.plugin;

import java.util.EventObject;

import kd.bos.developer.service.Impl.CommunityRechargeImpl;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.plugin.Plugin;

import org.apache.commons.lang3.StringUtils;

public class RechargeConfirmPlugin extends AbstractFormPlugin implements Plugin {

    private static final String RECHARGE_TYPE = "rechargetype";

    @Override
    public void afterCreateNewData(EventObject e) {

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both button keys must be registered here, or click never receives their events.
        this.addClickListeners("btnok");
        this.addClickListeners("btncancel");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (StringUtils.equals("btnok", source.getKey())) {
            ComboEdit control = this.getView().getControl(RechargeConfirmPlugin.RECHARGE_TYPE);

            control.getKey();

            // 操作属性
            control.getProperty();

            // 操作视图
            IDataModel model = control.getView().getModel();

            // 操作数据模型，获取某个字段的值
            model.getValue(RechargeConfirmPlugin.RECHARGE_TYPE);

            // Both combo values are cast to String and passed to recharge as the recharge type and
            // size.
            String type = (String) this.getModel().getValue(RECHARGE_TYPE);

            String rechargeSize=(String) this.getModel().getValue("combofield");

            // The list supplies this as an Object array of the selected primary keys, and it is
            // handed on without a cast.
            Object userpks=this.getView().getFormShowParameter().getCustomParam("userpks");
            CommunityRechargeImpl communityRechargeImpl=new CommunityRechargeImpl();
            communityRechargeImpl.recharge(userpks,type,rechargeSize);
            // The data is returned before closing so that the parent's close callback receives
            // true.
            this.getView().returnDataToParent(true);
            this.getView().close();

        } else if (StringUtils.equals("btncancel", source.getKey())) {
            this.getView().returnDataToParent(false);
            this.getView().close();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
    }

}
