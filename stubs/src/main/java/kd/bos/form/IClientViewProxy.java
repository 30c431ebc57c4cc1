// Stand-in for the form platform: values sent to the client's controls.
package kd.bos.form;

public interface IClientViewProxy {
    void setEntryProperty(String key, String property, Object value);
}
