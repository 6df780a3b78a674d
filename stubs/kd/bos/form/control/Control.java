// Stand-in for the platform's form control: a key on a view; a click reaches the plugins that listen to it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private final String key;
    private final IFormView view;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();

    public Control(String key, IFormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() { return key; }

    public IFormView getView() { return view; }

    public void addClickListener(AbstractFormPlugin plugin) { clickListeners.add(plugin); }

    /** The user clicks this control. */
    public void click() {
        for (AbstractFormPlugin plugin : clickListeners) {
            plugin.click(new EventObject(this));
        }
    }
}
