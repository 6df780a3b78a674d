// Stand-in for the platform's form view interface: the members the plugins call.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    void showErrorNotification(String message);

    void showSuccessNotification(String message);
}
