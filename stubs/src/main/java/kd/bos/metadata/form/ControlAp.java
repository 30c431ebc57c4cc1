// Stand-in for the form platform: the design-time description of a control, as the client gets it.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public abstract class ControlAp {
    protected final Map<String, Object> props = new LinkedHashMap<>();

    public String getKey() {
        return (String) props.get("key");
    }

    public void setKey(String key) {
        props.put("key", key);
    }

    /** The control a running form holds for this description. */
    public abstract Control buildRuntimeControl();

    /** The description sent to the client. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>(props);
        control.put("type", getClass().getSimpleName());
        return control;
    }
}
