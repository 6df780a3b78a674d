// Stand-in for the platform's combo field control; its property is the field of the same key.
package kd.bos.form.field;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class ComboEdit extends Control {
    public ComboEdit(String key, IFormView view) { super(key, view); }

    public String getProperty() { return getKey(); }
}
