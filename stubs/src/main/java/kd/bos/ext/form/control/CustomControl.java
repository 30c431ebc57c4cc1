// Stand-in for the form platform: a control drawn by the client; it keeps every data sent to it, newest last.
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class CustomControl extends Control {
    public final List<Object> data = new ArrayList<>();

    public void setData(Object value) {
        data.add(value);
    }
}
