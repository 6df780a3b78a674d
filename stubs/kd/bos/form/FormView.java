// Stand-in for the platform's form view (the browser client and form server in one): opens a form by id from
// the form metadata (forms.properties), binds its plugin, and keeps the form's controls, field values and
// notifications. open, itemClick, getChildView and getNotifications are the host's and the user's part.
package kd.bos.form;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;

public class FormView implements IFormView {
    private static final Properties METADATA = new Properties();

    static {
        try (InputStream in = FormView.class.getResourceAsStream("/forms.properties")) {
            METADATA.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("form metadata forms.properties cannot be read", e);
        }
    }

    private final FormShowParameter parameter;
    private final AbstractFormPlugin plugin;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final IDataModel model = new IDataModel() {
        public Object getValue(String key) { return values.get(key); }

        public void setValue(String key, Object value) { values.put(key, value); }
    };
    private FormView childView;
    private Object returnData;

    private FormView(FormShowParameter parameter) {
        this.parameter = parameter;
        String pluginClass = metadata("plugin");
        try {
            plugin = (AbstractFormPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalArgumentException("no plugin for form " + parameter.getFormId(), e);
        }
        plugin.setView(this);
        plugin.registerListener(new EventObject(this));
        plugin.afterCreateNewData(new EventObject(this));
    }

    /** The host opens a form by its id. */
    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return new FormView(parameter);
    }

    private String metadata(String name) { return METADATA.getProperty(parameter.getFormId() + "." + name); }

    /** A control of this form's metadata, by its kind; null for a key the form does not have. */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        String kind = metadata("control." + key);
        if (kind == null) {
            return null;
        }
        return (T) controls.computeIfAbsent(key, k -> "billlist".equals(kind) ? new BillList(k, this, metadata("entity"))
                : "combo".equals(kind) ? new ComboEdit(k, this) : new Control(k, this));
    }

    /** The user clicks a toolbar item. */
    public void itemClick(String itemKey) { plugin.itemClick(new ItemClickEvent(getControl(itemKey), itemKey)); }

    public IDataModel getModel() { return model; }

    public FormShowParameter getFormShowParameter() { return parameter; }

    /** Custom params reach the shown form through JSON, as between the browser client and the server. */
    public void showForm(FormShowParameter parameter) {
        parameter.customParams = JSON.parseObject(JSON.toJSONString(parameter.customParams));
        childView = new FormView(parameter);
    }

    public FormView getChildView() { return childView; }

    public void returnDataToParent(Object data) { returnData = data; }

    public void close() {
        plugin.beforeClosed(new BeforeClosedEvent(this));
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    public void showErrorNotification(String message) { addNotification("error: " + message); }

    public void showSuccessNotification(String message) { addNotification("success: " + message); }

    private void addNotification(String notification) {
        System.out.println("[" + parameter.getFormId() + "] " + notification);
        notifications.add(notification);
    }

    public List<String> getNotifications() { return notifications; }
}
